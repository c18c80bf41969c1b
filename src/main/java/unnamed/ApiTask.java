package unnamed;

import com.vallenix.android.network.api.AbstractApi;

/**
 * A request of the app's API run as a screen's task, usually with a loading dialog
 * ({@code getLoadingDialogClass}); see {@link AbstractApi}.
 */
public abstract class ApiTask<T> extends AbstractApi<T> {

    protected ApiTask(String url, RequestParams form) {
        super(url, form);
    }
}
