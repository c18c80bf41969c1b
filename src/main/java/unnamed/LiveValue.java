package unnamed;

import android.arch.lifecycle.MutableLiveData;

/**
 * A live value a screen observes and a loader posts to.
 */
public class LiveValue<T> extends MutableLiveData<T> {
}
