package com.vallenix.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import butterknife.ButterKnife;
import unnamed.BroadcastConfig;
import unnamed.ContextDelegate;
import unnamed.ThemeAware;
import unnamed.ThemeHelper;

/**
 * The app's fragment: its view comes from {@link #createView} (or the layout of
 * {@link #getLayoutId()}), its {@code @ViewId} and {@code @BindView} fields are filled before
 * {@link #setupViews()}, and it receives the broadcasts of {@link #onCreateBroadcastConfig()}
 * while it lives. Its context delegate shows dialogs and sends broadcasts.
 */
public class FbFragment extends Fragment implements BroadcastConfig.BroadcastListener, ThemeAware {

    protected final ContextDelegate contextDelegate = new ContextDelegate(this);
    protected final ContextDelegate dialogManager = contextDelegate;
    protected final ContextDelegate dialogs = contextDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextDelegate.registerBroadcasts(onCreateBroadcastConfig(), this);
    }

    @Override
    public void onDestroy() {
        contextDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        if (view != null) {
            Injector.inject(this, view);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isThemeEnable()) {
            applyTheme();
        }
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createFragmentView(inflater, container, savedInstanceState);
    }

    protected View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return innerCreateView(inflater, container, savedInstanceState);
    }

    /** The layout of {@link #getLayoutId()}; no view when there is none. */
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() == 0 ? null : inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return 0;
    }

    /** Called once the view exists and its fields are filled. */
    protected void setupViews() {
        initViews();
    }

    protected void initViews() {
        bindEvents();
    }

    protected void bindEvents() {
        setupListeners();
    }

    protected void setupListeners() {
    }

    public FbActivity getFbActivity() {
        return contextDelegate.getFbActivity();
    }

    public FbActivity getBaseActivity() {
        return getFbActivity();
    }

    public FbActivity getHostActivity() {
        return getFbActivity();
    }

    public FbActivity getActivityContext() {
        return getFbActivity();
    }

    public ContextDelegate getDialogManager() {
        return dialogManager;
    }

    /** Shows the loading dialog until {@link #hideLoading()}. */
    protected void showLoading() {
        contextDelegate.showDialog(FbProgressDialogFragment.class);
    }

    protected void hideLoading() {
        contextDelegate.dismissDialog(FbProgressDialogFragment.class);
    }

    /** The content is ready: the loading dialog goes. */
    protected void showContent() {
        hideLoading();
    }

    /** Listens to "update.theme", which re-applies the theme. */
    public BroadcastConfig onCreateBroadcastConfig() {
        return new BroadcastConfig().add("update.theme", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("update.theme".equals(intent.getAction()) && isThemeEnable()) {
            applyTheme();
        }
    }

    /** A fragment follows the theme when its screen does. */
    @Override
    public boolean isThemeEnable() {
        return getActivity() instanceof ThemeAware && ((ThemeAware) getActivity()).isThemeEnable();
    }

    @Override
    public void applyTheme() {
        ThemeHelper.applyTheme(getView());
    }
}
