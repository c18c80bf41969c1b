package unnamed;

import android.arch.lifecycle.MutableLiveData;

/**
 * Posts the outcome of an {@link RxApi} call to a live state: {@link LoadState} 1 with the data
 * given (else the result) when it succeeds, 2 with the data given (else the failure) when it fails.
 */
public class StateSubscriber<T> extends ApiSubscriber<T> {
    private final MutableLiveData<? super LoadState> state;
    private final Object data;

    public StateSubscriber(MutableLiveData<? super LoadState> state) {
        this(state, null);
    }

    public StateSubscriber(MutableLiveData<? super LoadState> state, Object data) {
        this.state = state;
        this.data = data;
    }

    @Override
    public void onNext(T result) {
        super.onNext(result);
        state.postValue(new LoadState(1, data != null ? data : result));
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        state.postValue(new LoadState(2, data != null ? data : e));
    }
}
