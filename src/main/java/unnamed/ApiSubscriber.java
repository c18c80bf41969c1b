package unnamed;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the result of an {@link RxApi} call; override onNext and onError as needed. An error
 * that is not overridden is logged.
 */
public class ApiSubscriber<T> implements Observer<T> {
    private static final String TAG = "ApiSubscriber";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
