package com.vallenix.android.uni.fragment.base;

import android.content.Context;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.theme.ThemePlugin;

import unnamed.DataManager;
import unnamed.PrefStore;

/**
 * A fragment of the question bank screens, with its screen at hand.
 */
public class BaseFragment extends FbFragment {

    protected FbActivity fbActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fbActivity = getFbActivity();
    }

    @Override
    public void onDetach() {
        fbActivity = null;
        super.onDetach();
    }

    public ThemePlugin getThemeHelper() {
        return getThemePlugin();
    }

    /** The signed-in user's flags. */
    protected PrefStore getPrefStore() {
        return new PrefStore();
    }

    /** The app's local stores. */
    protected DataManager getDataManager() {
        return DataManager.getInstance();
    }

    /** The screen the fragment's requests run for. */
    protected FbActivity getRequestParams() {
        return getFbActivity();
    }
}
