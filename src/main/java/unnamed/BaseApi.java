package unnamed;

import com.vallenix.android.network.api.AbstractApi;

/**
 * A request of the app's API with its URL and form, decoded by the subclass; see
 * {@link AbstractApi}.
 */
public abstract class BaseApi<T> extends AbstractApi<T> {

    protected BaseApi(String url, RequestParams form) {
        super(url, form);
    }
}
