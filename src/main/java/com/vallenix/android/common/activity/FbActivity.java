package com.vallenix.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.vallenix.android.common.annotation.Injector;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import unnamed.ActivityDelegate;
import unnamed.BroadcastConfig;
import unnamed.ContextDelegate;
import unnamed.DelegateHost;
import unnamed.Router;
import unnamed.ThemeAware;
import unnamed.ThemeHelper;

/**
 * The app's base screen: route parameters injected, the layout of {@link #getLayoutId()} set and
 * its {@code @ViewId} and {@code @BindView} fields filled. Its context delegate shows dialogs and
 * sends broadcasts; it receives the broadcasts of {@link #onCreateBroadcastConfig()} while it
 * lives, lets listeners take back presses first, and follows the day/night theme when
 * {@link #isThemeEnable()}.
 */
public abstract class FbActivity extends AppCompatActivity
        implements BroadcastConfig.BroadcastListener, DelegateHost, ThemeAware {
    private static final String TAG = "FbActivity";

    /** Gets back presses before the screen; returning true consumes the press. */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public interface BackPressedListener extends OnBackPressedListener {
    }

    private final ActivityDelegate delegate = new FbActivityDelegate();
    protected ContextDelegate mContextDelegate = delegate;
    protected ContextDelegate dialogManager = delegate;

    private final List<OnBackPressedListener> backPressedListeners = new ArrayList<>();
    private boolean stopped;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        delegate.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            Injector.inject(this, this);
            ButterKnife.bind(this);
        }
        if (isThemeEnable()) {
            applyTheme();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    public FbActivity getActivity() {
        return this;
    }

    public ContextDelegate getContextDelegate() {
        return mContextDelegate;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Listens to "update.theme", which re-applies the theme. */
    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return new BroadcastConfig().add("update.theme", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("update.theme".equals(intent.getAction()) && isThemeEnable()) {
            applyTheme();
        }
    }

    @Override
    public boolean isThemeEnable() {
        return false;
    }

    /** Applies the theme to the themed views of the window; subclasses colour their own views. */
    @Override
    public void applyTheme() {
        ThemeHelper.applyTheme(getWindow().getDecorView());
    }

    public void addOnBackPressedListener(OnBackPressedListener listener) {
        backPressedListeners.add(listener);
    }

    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    /** The latest listener is asked first; the screen handles the press when none consumes it. */
    @Override
    public void onBackPressed() {
        List<OnBackPressedListener> listeners = new ArrayList<>(backPressedListeners);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void removeFragment(Class<? extends Fragment> fragmentClass) {
        mContextDelegate.removeFragment(fragmentClass);
    }

    /** Ends a screen opened without what it needs. */
    protected void illegalCall() {
        Log.w(TAG, "illegal call of " + getClass().getName() + " with " + getIntent());
        finish();
    }

    /** Called for each fragment restored with the screen, to give it back what was not saved. */
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
    }

    private class FbActivityDelegate extends ActivityDelegate {

        @Override
        protected DelegateHost getHostActivity() {
            return FbActivity.this;
        }

        @Override
        protected void restoreState(Bundle savedInstanceState) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                onRestoreFragmentState(fragment, savedInstanceState);
            }
        }

        @Override
        public FbActivity getFbActivity() {
            return FbActivity.this;
        }

        @Override
        public boolean isTransparent() {
            return false;
        }
    }
}
