package unnamed;

import java.util.List;

/**
 * Hands the page list an {@link RxApi} call returns, or its failure, to a {@link PageCallback}.
 */
public class PageSubscriber<T> extends ApiSubscriber<T> {
    private final PageCallback callback;

    public PageSubscriber(PageCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(T page) {
        super.onNext(page);
        callback.onSuccess((List) page);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        callback.onError(e);
    }
}
