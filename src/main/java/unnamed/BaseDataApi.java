package unnamed;

/**
 * A request of the app's API, the same as {@link BaseApi}.
 */
public abstract class BaseDataApi<T> extends BaseApi<T> {

    protected BaseDataApi(String url, RequestParams form) {
        super(url, form);
    }
}
