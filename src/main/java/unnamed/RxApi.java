package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.network.api.AbstractApi;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The API in RxJava's terms. The Observable forms run a call (usually one of the synchronous
 * requests below) on an I/O thread; subscribers add observeOn for the main thread. The
 * synchronous requests decode the whole body into the type asked for and fail as
 * {@link AbstractApi#syncCall} does: {@link ApiStatusException}, {@link NetworkException},
 * {@link DecodeResponseException}.
 */
public class RxApi {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** An Observable of the call's result, run on an I/O thread when subscribed. */
    public static <T> Observable<T> create(Callable<T> call) {
        return Observable.fromCallable(call).subscribeOn(Schedulers.io());
    }

    public static <T> Observable<T> fromCall(Callable<T> call) {
        return create(call);
    }

    public static <T> Observable<T> defer(Callable<T> call) {
        return create(call);
    }

    public static <T> Observable<T> wrap(Callable<T> call) {
        return create(call);
    }

    public static <T> Observable<T> call(Callable<T> call) {
        return create(call);
    }

    /**
     * As {@link #create}, untyped, so that a result decoded with a runtime {@link Type} can go to
     * a typed subscriber.
     */
    @SuppressWarnings("rawtypes")
    public static <T> Observable request(Callable<T> call) {
        return create(call);
    }

    /** GET with the parameters in the query (post false), or POST with them as a form. */
    public static <T> T request(String url, RequestParams params, Type type, boolean post) throws ApiException, NetworkException {
        Request request = post
                ? new Request.Builder().url(url).post(form(params)).build()
                : new Request.Builder().url(withQuery(url, params)).get().build();
        return send(request, type);
    }

    public static <T> T call(String url, RequestParams params, Type type, boolean post) throws ApiException, NetworkException {
        return request(url, params, type, post);
    }

    /** POST of a JSON body. */
    public static <T> T request(String url, String json, Type type) throws ApiException, NetworkException {
        return post(url, null, json, type);
    }

    public static <T> T get(String url, RequestParams params, Class<T> type) throws ApiException, NetworkException {
        return request(url, params, type, false);
    }

    /** GET of a JSON array. */
    public static <T> List<T> getList(String url, RequestParams params, Class<? extends T> itemType) throws ApiException, NetworkException {
        return request(url, params, listOf(itemType), false);
    }

    public static <T> List<T> requestList(String url, RequestParams params, Class<T> itemType) throws ApiException, NetworkException {
        return getList(url, params, itemType);
    }

    /** POST of the parameters as a form, answered by a JSON array. */
    public static <T> List<T> postList(String url, RequestParams params, Class<T> itemType) throws ApiException, NetworkException {
        return request(url, params, listOf(itemType), true);
    }

    /** POST of a JSON body, with the parameters in the query. */
    public static <T> T post(String url, RequestParams params, String json, Type type) throws ApiException, NetworkException {
        Request request = new Request.Builder().url(withQuery(url, params)).post(RequestBody.create(JSON, json)).build();
        return send(request, type);
    }

    public static <T> T postObject(String url, RequestParams params, String json, Class<T> type) throws ApiException, NetworkException {
        return post(url, params, json, type);
    }

    private static Type listOf(Class<?> itemType) {
        return TypeToken.getParameterized(List.class, itemType).getType();
    }

    private static HttpUrl withQuery(String url, RequestParams params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }

    private static RequestBody form(RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                body.add(param.getKey(), param.getValue());
            }
        }
        return body.build();
    }

    private static <T> T send(final Request request, final Type type) throws ApiException, NetworkException {
        return new AbstractApi<T>(request.url().toString(), null) {
            @Override
            protected Request buildRequest() {
                return request;
            }

            @Override
            protected Object decodeResponse(String body) {
                return GsonHolder.getGson().fromJson(body, type);
            }

            @Override
            protected String apiName() {
                return request.method() + " " + request.url().encodedPath();
            }
        }.syncCall(null);
    }
}
