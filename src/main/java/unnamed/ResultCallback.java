package unnamed;

/**
 * Receives the outcome of a request sent with {@code call}, on the main thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    /** An error status; true when handled, so that it is not reported to onFailed. */
    boolean onStatusError(ApiStatusException e);

    void onFailed(ApiException e);

    /** Last, whatever the outcome. */
    void onFinish();
}
