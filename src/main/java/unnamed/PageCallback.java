package unnamed;

import java.util.List;

/**
 * Where a paging view model's page loader reports one page: its items, or the failure.
 */
public abstract class PageCallback<T> {

    public abstract void onSuccess(List<T> items);

    public abstract void onError(Throwable e);

    public void onLoaded(List<T> items) {
        onSuccess(items);
    }

    public void onFailure(Throwable e) {
        onError(e);
    }
}
