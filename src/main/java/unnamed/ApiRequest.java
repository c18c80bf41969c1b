package unnamed;

import com.vallenix.android.network.api.AbstractApi;

/**
 * A request of the app's API whose results go to a callback; see {@link AbstractApi}.
 */
public abstract class ApiRequest<T> extends AbstractApi<T> {

    protected ApiRequest(String url, RequestParams form) {
        super(url, form);
    }
}
