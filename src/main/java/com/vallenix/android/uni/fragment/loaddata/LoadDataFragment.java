/*
 * Base for panel fragments that show one loaded value. createView inflates a shared loading frame
 * around the subclass content and lets the subclass parse its arguments and offer a stored value.
 * It then starts a loader whose background step runs the subclass request, then saves and merges
 * the result. The data field is shared between the subclass hooks and the loader callback, which
 * reads and writes it and calls showData once loaded. A tap on the root or a failed load dismisses
 * through the activity's back handling.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.ActivityUtils;
import unnamed.ApiRequest;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.Logger;
import unnamed.QuestionDataManager;
import unnamed.ToastUtils2;

public abstract class LoadDataFragment<T> extends BaseFragment {
    protected View loadingView;
    /**
     * Result codes for parseArguments; createView checks only failureCode.
     */
    protected final int successCode = 0;
    protected final int failureCode = -1;
    protected final int abortCode = -2;
    /**
     * Set by loadCachedData, by subclasses before that call, and by the loader's setData; showData
     * receives it.
     */
    protected T data;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any open UBB selection and resets the shared question data manager whenever the
        // activity is created.
        UbbSelectorPair.getInstance(getActivity()).hideSelector();
        QuestionDataManager.getInstance().reset();

        // Back presses close this fragment's dialog and hide the soft keyboard; returning true
        // consumes the press.
        contextDelegate.setOnBackPressedListener(new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                clearFragmentContext();
                return true;
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; its content container receives the subclass layout.
        loadingView = inflater.inflate(R.layout.view_data_loading_fragment, null);
        ViewGroup contentContainer = (ViewGroup) loadingView.findViewById(R.id.container_content);
        inflateContent(inflater, contentContainer);

        // On a failed parse the frame is returned without injecting views, starting a loader or
        // wiring the root click. The subclasses shown finish the activity before returning
        // failure.
        if (parseArguments() == failureCode) {
            return loadingView;
        }

        data = loadCachedData();
        // Kept data is shown when the loader starts, so the views must be at hand already.
        Injector.inject(this, loadingView);
        contextDelegate.getLoaderManager().initLoader(getLoaderId(), null, new DataLoaderCallback<T>() {

            @Override
            protected ContextDelegate getContextDelegate() {
                return contextDelegate;
            }

            @Override
            protected Class<? extends FbDialogFragment> getDialogClass() {
                // no loading dialog
                return null;
            }

            @Override
            protected T loadInBackground() throws Exception {
                // A null result skips saving and merging. Failures in either step are only logged,
                // so a fetched result is still returned and shown.
                T result = createRequest().syncCall(getFbActivity());
                if (result != null) {
                    try {
                        saveData(result);
                    } catch (Exception e) {
                        Logger.logException(LoadDataFragment.this, e);
                    }
                    try {
                        mergeCachedData(result);
                    } catch (Exception e) {
                        Logger.logException(LoadDataFragment.this, e);
                    }
                }
                return result;
            }

            @Override
            protected void setData(T data) {
                LoadDataFragment.this.data = data;
            }

            @Override
            protected T getData() {
                return data;
            }

            @Override
            protected void onLoadStart() {
                super.onLoadStart();
                // Progress shows and content hides while loading; a successful finish reverses
                // this, and a failed one dismisses the panel.
                ToastUtils2.showView(loadingView.findViewById(R.id.container_progress));
                ToastUtils2.hideView(loadingView.findViewById(R.id.container_content));
            }

            @Override
            protected void onLoadFinish(boolean success) {
                super.onLoadFinish(success);
                if (success) {
                    ToastUtils2.hideView(loadingView.findViewById(R.id.container_progress));
                    ToastUtils2.showView(loadingView.findViewById(R.id.container_content));
                } else {
                    dismissFragment();
                }
            }

            @Override
            protected void onDataLoaded() {
                showData(data);
            }

        });

        // Taps on the root dismiss the panel, so subclasses that keep the panel open on inner taps
        // must consume those clicks themselves.
        loadingView.findViewById(com.live.puzzle.R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFragment();
            }
        });

        return loadingView;
    }

    /**
     * Optional hook run on the fetched result after saveData; the default does nothing.
     */
    protected void mergeCachedData(T result){}

    protected abstract void inflateContent(LayoutInflater inflater, ViewGroup contentContainer);

    protected abstract void showData(T result);

    protected abstract void saveData(T result);

    protected abstract int parseArguments();

    protected abstract int getLoaderId();

    protected abstract ApiRequest<T> createRequest();

    protected abstract T loadCachedData();

    private void clearFragmentContext() {
        getFbActivity().getContextDelegate().closeDialog(this.getClass());
        ActivityUtils.hideSoftInput(getActivity());
    }

    private void dismissFragment() {
        try {
            // Dismissal goes through the activity's back handling and is skipped once the context
            // delegate is destroyed. Any exception is logged rather than thrown.
            if (!getFbActivity().getContextDelegate().isDestroyed()) {
                getFbActivity().onBackPressed();
            }
        } catch (Exception e) {
            Logger.logError(this, "dismiss failed", e);
        }
    }
}
