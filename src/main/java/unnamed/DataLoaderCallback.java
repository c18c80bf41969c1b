package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

/**
 * Loads a screen's data with a support {@link LoaderManager}: shows the data kept (if any) at
 * once, loads fresh data in the background with the loading dialog or views shown, then keeps and
 * shows what arrived. Screens name the hooks in one of several ways; each name leads to the next,
 * so overriding any one of a group is enough:
 * kept data getData/getCachedData/getLocalData, loading loadInBackground/loadData/getRemoteData,
 * keeping setData/storeData/onLoadSuccess, start onLoadStart/beforeLoad/showLoading, end
 * onLoadFinish/onLoadFinished/afterLoad/hideLoading, showing onDataLoaded/onDataReady/bindData/
 * onLoadComplete, dialog getDialogClass/getProgressDialogClass.
 */
public abstract class DataLoaderCallback<T> implements LoaderManager.LoaderCallbacks<T> {
    private static final String TAG = "DataLoaderCallback";

    protected abstract ContextDelegate getContextDelegate();

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        if (getData() != null) {
            onDataLoaded();
        }
        Class<? extends FbDialogFragment> dialogClass = getDialogClass();
        if (dialogClass != null) {
            getContextDelegate().showDialog(dialogClass);
        }
        onLoadStart();
        return new DataLoader<>(getContextDelegate().getActivity(), this);
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        Class<? extends FbDialogFragment> dialogClass = getDialogClass();
        if (dialogClass != null) {
            getContextDelegate().dismissDialog(dialogClass);
        }
        boolean success = data != null;
        if (success) {
            setData(data);
        }
        onLoadFinish(success);
        if (getData() != null) {
            onDataLoaded();
        }
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    /** The data kept by the screen, shown before loading; null when there is none. */
    protected T getData() {
        return getCachedData();
    }

    protected T getCachedData() {
        return getLocalData();
    }

    protected T getLocalData() {
        return null;
    }

    /** Loads fresh data; runs in the background. */
    protected T loadInBackground() throws Exception {
        return loadData();
    }

    protected T loadData() throws Exception {
        return getRemoteData();
    }

    protected T getRemoteData() throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " loads nothing");
    }

    /** Keeps the data that arrived. */
    protected void setData(T data) {
        storeData(data);
    }

    protected void storeData(T data) {
        onLoadSuccess(data);
    }

    protected void onLoadSuccess(T data) {
    }

    /** The loading has started. */
    protected void onLoadStart() {
        beforeLoad();
    }

    protected void beforeLoad() {
        showLoading();
    }

    protected void showLoading() {
    }

    /** The loading has ended; success is false when no data arrived. */
    protected void onLoadFinish(boolean success) {
        onLoadFinished(success);
    }

    protected void onLoadFinished(boolean success) {
        afterLoad(success);
    }

    protected void afterLoad(boolean success) {
        hideLoading(!success);
    }

    /** Hides the loading views; cancelled is true when no data arrived. */
    protected void hideLoading(boolean cancelled) {
    }

    /** Shows the data kept. */
    protected void onDataLoaded() {
        onDataReady();
    }

    protected void onDataReady() {
        bindData();
    }

    protected void bindData() {
        onLoadComplete();
    }

    protected void onLoadComplete() {
    }

    /** The dialog shown while loading; none by default. */
    protected Class<? extends FbDialogFragment> getDialogClass() {
        return getProgressDialogClass();
    }

    protected Class<? extends FbProgressDialogFragment> getProgressDialogClass() {
        return null;
    }

    /** Runs the callback's loading in the background and keeps its result for redelivery. */
    private static class DataLoader<T> extends AsyncTaskLoader<T> {
        private final DataLoaderCallback<T> callback;
        private T result;

        DataLoader(Context context, DataLoaderCallback<T> callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        protected void onStartLoading() {
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public T loadInBackground() {
            try {
                return callback.loadInBackground();
            } catch (Exception e) {
                Log.w(TAG, "data not loaded", e);
                return null;
            }
        }

        @Override
        public void deliverResult(T data) {
            result = data;
            super.deliverResult(data);
        }
    }
}
