package unnamed;

/**
 * A request of the app's API, the same as {@link BaseApi}.
 */
public abstract class BaseServerApi<T> extends BaseApi<T> {

    protected BaseServerApi(String url, RequestParams form) {
        super(url, form);
    }
}
