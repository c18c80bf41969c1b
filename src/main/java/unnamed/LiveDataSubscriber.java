package unnamed;

import android.arch.lifecycle.MutableLiveData;

/**
 * Posts the outcome of an {@link RxApi} call to a live action state, as {@link StateSubscriber}.
 */
public class LiveDataSubscriber<T> extends StateSubscriber<T> {

    public LiveDataSubscriber(MutableLiveData<? super LoadState> state) {
        super(state);
    }
}
