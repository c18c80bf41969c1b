package unnamed;

/**
 * A request of the app's API, the same as {@link BaseApi}.
 */
public abstract class BaseJsonApi<T> extends BaseApi<T> {

    protected BaseJsonApi(String url, RequestParams form) {
        super(url, form);
    }
}
