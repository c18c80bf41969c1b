package unnamed;

import android.util.Log;

/**
 * A {@link ResultCallback} to override as needed. A failure reaches both forms of onFailed: the
 * exception, then its HTTP status (0 when none) and message.
 */
public class ApiCallback<T> implements ResultCallback<T> {
    private static final String TAG = "ApiCallback";

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public boolean onStatusError(ApiStatusException e) {
        return false;
    }

    @Override
    public void onFailed(ApiException e) {
        onFailed(ApiErrorHelper.getStatusCode(e), e.getMessage());
    }

    public void onFailed(int statusCode, String message) {
        Log.w(TAG, "request failed: " + statusCode + " " + message);
    }

    @Override
    public void onFinish() {
    }

    /** The same callback under the name listeners use. */
    public static class Listener<T> extends ApiCallback<T> {
    }
}
