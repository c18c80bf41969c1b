package unnamed;

import android.arch.lifecycle.MutableLiveData;

/**
 * A live value holding the state of an action, set by a {@link StateSubscriber}.
 */
public class StateLiveData<T> extends MutableLiveData<T> {
}
