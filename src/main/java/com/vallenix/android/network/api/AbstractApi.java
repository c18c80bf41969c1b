package com.vallenix.android.network.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiErrorHelper;
import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.CacheStore;
import unnamed.CookieManager;
import unnamed.DataParseException;
import unnamed.DecodeResponseException;
import unnamed.NetworkException;
import unnamed.RequestParams;
import unnamed.ResultCallback;

/**
 * One request of the app's HTTP API. {@link #syncCall} sends it and returns the decoded result or
 * throws; {@link #call} sends it in the background and reports on the main thread to the hooks
 * ({@link #onSuccess}, {@link #onFailed(ApiException)}, {@link #onFinish}) and to the callback set.
 * A request without form parameters is a GET; one with parameters posts them as a form. Every
 * request carries the signed-in user's session cookie ({@link CookieManager}).
 */
public abstract class AbstractApi<T> {
    private static final String TAG = "Api";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .cookieJar(CookieManager.getInstance())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final RequestParams form;
    private ResultCallback<T> callback;
    private volatile Call httpCall;
    private volatile boolean cancelled;
    private volatile Response lastResponse;

    protected AbstractApi(String url, RequestParams form) {
        this.url = url;
        this.form = form;
    }

    /** Where {@link #call} reports besides this request's own hooks. */
    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    /** Decodes a successful response's body into the result. */
    protected abstract Object decodeResponse(String body) throws ApiException;

    /**
     * Sends the request on the calling thread. An error status gives {@link ApiStatusException},
     * an unreachable server {@link NetworkException} and an undecodable body
     * {@link DecodeResponseException}.
     */
    @SuppressWarnings("unchecked")
    public T syncCall(Activity activity) throws ApiException, NetworkException {
        String body;
        String cacheKey = offlineCacheKey();
        try {
            body = send();
            if (cacheKey != null) {
                CacheStore.getDefault().put(cacheKey, body);
            }
        } catch (NetworkException e) {
            String cached = cacheKey == null || cancelled ? null : CacheStore.getDefault().get(cacheKey);
            if (cached == null) {
                throw e;
            }
            Log.i(TAG, apiName() + " offline, using its cached answer");
            body = cached;
        }
        T result;
        try {
            result = (T) decodeResponse(body);
        } catch (JsonParseException | DataParseException | IllegalStateException | ClassCastException e) {
            throw new DecodeResponseException(apiName() + ": undecodable answer", e);
        }
        afterDecode(result);
        if (lastResponse != null) {
            onPostProcess(lastResponse, result);
        }
        return result;
    }

    /**
     * Sends the request in the background, with the loading dialog of
     * {@link #getLoadingDialogClass()} shown meanwhile, and reports on the main thread. A failure
     * reaches {@link #onFailed(ApiException)}; when the server could not be reached, that
     * exception's cause is the {@link NetworkException}. Nothing but {@link #onFinish()} is
     * reported once the request is cancelled or the activity is gone.
     */
    public void call(final Activity activity) {
        final Class<? extends FbProgressDialogFragment> dialogClass = getLoadingDialogClass();
        if (dialogClass != null && activity instanceof FbActivity) {
            ((FbActivity) activity).getContextDelegate().showDialog(dialogClass);
        }
        EXECUTOR.execute(() -> {
            Runnable report;
            try {
                final T result = syncCall(activity);
                report = () -> {
                    if (isActive(activity)) {
                        onSuccess(result);
                    }
                };
            } catch (final ApiException e) {
                report = () -> {
                    if (isActive(activity)) {
                        fail(e);
                    }
                };
            } catch (final NetworkException e) {
                report = () -> {
                    if (isActive(activity)) {
                        fail(new ApiException("network: " + e.getMessage(), e));
                    }
                };
            }
            final Runnable outcome = report;
            MAIN.post(() -> {
                if (dialogClass != null && activity instanceof FbActivity && !activity.isDestroyed()) {
                    ((FbActivity) activity).getContextDelegate().dismissDialog(dialogClass);
                }
                outcome.run();
                onFinish();
            });
        });
    }

    /**
     * The answer kept by the offline cache (see {@link #enableOfflineCache()}), decoded; null when
     * none is kept or it cannot be decoded.
     */
    @SuppressWarnings("unchecked")
    public T getOffilneCache() {
        String cacheKey = offlineCacheKey();
        String cached = cacheKey == null ? null : CacheStore.getDefault().get(cacheKey);
        try {
            return cached == null ? null : (T) decodeResponse(cached);
        } catch (ApiException | JsonParseException | DataParseException | IllegalStateException | ClassCastException e) {
            return null;
        }
    }

    private String offlineCacheKey() {
        return enableOfflineCache() ? apiName() + "|" + url + "|" + getOfflineCacheVersionKey() : null;
    }

    /** Stops the request: a running exchange is aborted and no result is reported. */
    public void cancel() {
        cancelled = true;
        Call running = httpCall;
        if (running != null) {
            running.cancel();
        }
    }

    /** The HTTP request sent: GET with the form in the query when it is empty, else a form POST. */
    protected Request buildRequest() {
        Map<String, String> params = form == null ? null : form.getParams();
        if (params == null || params.isEmpty()) {
            return new Request.Builder().url(url).get().build();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }

    /**
     * Runs on the background thread after a successful exchange, with its HTTP response (body
     * already read) and the decoded result; not when the answer came from the offline cache.
     */
    protected void onPostProcess(Response response, T result) {
    }

    /** Runs on the background thread with each decoded result, before it is reported. */
    protected void afterDecode(T result) {
    }

    protected void onSuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * A failure not handled by {@link #onHttpStatusException}: goes on to
     * {@link #onFailed(int, String)} and to the callback.
     */
    protected void onFailed(ApiException e) {
        onFailed(ApiErrorHelper.getStatusCode(e), e.getMessage());
        if (callback != null) {
            callback.onFailed(e);
        }
    }

    /** A failure with its HTTP status (0 when there is none) and message. */
    protected void onFailed(int statusCode, String message) {
        Log.w(TAG, apiName() + " failed: " + statusCode + " " + message);
    }

    /** An error status; true when handled here, so that it is not reported as a failure. */
    protected boolean onHttpStatusException(ApiStatusException e) {
        return false;
    }

    /** Runs last after every {@link #call}, whatever its outcome. */
    protected void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** The progress dialog shown while {@link #call} runs; none by default. */
    protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return null;
    }

    /** The request's name in logs and cache keys. */
    protected String apiName() {
        return getClass().getName();
    }

    /** True to keep the last answer and use it when the server cannot be reached. */
    protected boolean enableOfflineCache() {
        return false;
    }

    /** Part of the offline cache's key: a kept answer is used only while this stays the same. */
    protected String getOfflineCacheVersionKey() {
        return "";
    }

    private boolean isActive(Activity activity) {
        return !cancelled && (activity == null || !activity.isDestroyed());
    }

    private void fail(ApiException e) {
        if (e instanceof ApiStatusException) {
            ApiStatusException status = (ApiStatusException) e;
            if (onHttpStatusException(status) || (callback != null && callback.onStatusError(status))) {
                return;
            }
        }
        onFailed(e);
    }

    private String send() throws ApiException, NetworkException {
        lastResponse = null;
        Call running = CLIENT.newCall(buildRequest());
        httpCall = running;
        if (cancelled) {
            running.cancel();
        }
        try (Response response = running.execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new ApiStatusException(errorCode(response.code(), body), errorMessage(response.code(), body));
            }
            lastResponse = response;
            return body;
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            httpCall = null;
        }
    }

    /**
     * The API's own "code" of an error body {"message": "...", "code": -1} (-1: no result yet, ask
     * again), else the HTTP status.
     */
    private static int errorCode(int status, String body) {
        try {
            JsonObject error = new JsonParser().parse(body).getAsJsonObject();
            if (error.has("code")) {
                return error.get("code").getAsInt();
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "error body is not JSON: " + body);
        }
        return status;
    }

    /** The "message" of an error body {"message": "..."}, else the status. */
    private static String errorMessage(int code, String body) {
        try {
            JsonObject error = new JsonParser().parse(body).getAsJsonObject();
            if (error.has("message")) {
                return error.get("message").getAsString();
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "error body is not JSON: " + body);
        }
        return "HTTP " + code;
    }
}
