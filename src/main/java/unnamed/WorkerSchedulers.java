package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler of background work: RxJava's I/O threads.
 */
public class WorkerSchedulers {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
