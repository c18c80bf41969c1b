package unnamed;

import io.reactivex.Scheduler;

/**
 * The scheduler of background work, as {@link WorkerSchedulers#io()}.
 */
public class RxSchedulers {

    public static Scheduler background() {
        return WorkerSchedulers.io();
    }
}
