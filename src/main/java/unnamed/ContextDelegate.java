/*
 * Wraps one fragment and acts through the activity it is attached to, so screens can show and
 * remove fragments, send local broadcasts and add back-press listeners without holding the
 * activity. Every show and dismiss variant ends in the private show, findFragment and remove
 * helpers, which tag each fragment with its class name, so at most one fragment per class is shown
 * at a time. Back-press listeners and the broadcast config are recorded here so that onDestroy,
 * called when the owner ends, can undo both against the activity of that moment.
 */
package unnamed;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen or a fragment does through its activity: shows and dismisses dialogs and overlay
 * fragments (found again by their class), a progress dialog with a text, sends local broadcasts,
 * and adds back-press listeners that go away with it.
 */
public class ContextDelegate implements DialogFactory {
    private static final String TAG = "ContextDelegate";

    /**
     * Null only through the protected constructor; with it, getActivity yields null unless a
     * subclass overrides it, and showing or dismissing then does nothing.
     */
    private final Fragment fragment;
    /**
     * Only the listeners this delegate added, so onDestroy removes these from the activity and
     * leaves other listeners in place.
     */
    private final List<FbActivity.OnBackPressedListener> backPressedListeners = new ArrayList<>();
    /**
     * Set by onDestroy and never cleared.
     */
    private boolean destroyed;
    /**
     * Kept so onDestroy can unregister the receiver that registerBroadcasts registered.
     */
    private BroadcastConfig broadcastConfig;

    /** The delegate of a fragment, acting through the fragment's activity. */
    public ContextDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    protected ContextDelegate() {
        this.fragment = null;
    }

    public Activity getActivity() {
        return fragment == null ? null : fragment.getActivity();
    }

    public FbActivity getFbActivity() {
        Activity activity = getActivity();
        // Null both when there is no activity and when it is not an FbActivity, so the back-press
        // methods then do nothing.
        return activity instanceof FbActivity ? (FbActivity) activity : null;
    }

    /**
     * Shows a fragment of that class, tagged with the class name: a dialog fragment as a dialog,
     * any other fragment over the activity's content. One already shown under the tag is replaced.
     */
    @Override
    public <T extends Fragment> T showDialog(Class<T> fragmentClass, Bundle args) {
        // Null when there is no FragmentActivity or it is finishing; callers must allow for that.
        return show(getActivity(), fragmentClass, args);
    }

    @Override
    public <T extends Fragment> T create(Class<T> fragmentClass, Bundle args) {
        return showDialog(fragmentClass, args);
    }

    /**
     * This and the alias methods below all lead to showDialog(Class, Bundle); the one-argument
     * forms pass null arguments.
     */
    public <T extends Fragment> T showDialog(Class<T> fragmentClass) {
        return showDialog(fragmentClass, null);
    }

    public <T extends Fragment> T showDialogWithArgs(Class<T> fragmentClass, Bundle args) {
        return showDialog(fragmentClass, args);
    }

    public <T extends Fragment> T openDialog(Class<T> fragmentClass, Bundle args) {
        return showDialog(fragmentClass, args);
    }

    public <T extends Fragment> T showFragment(Class<T> fragmentClass, Bundle args) {
        return showDialog(fragmentClass, args);
    }

    public <T extends Fragment> T openFragment(Class<T> fragmentClass) {
        return showDialog(fragmentClass);
    }

    public <T extends Fragment> T show(Class<T> fragmentClass, Bundle args) {
        return showDialog(fragmentClass, args);
    }

    public <T extends Fragment> T start(Class<T> fragmentClass, Bundle args) {
        return showDialog(fragmentClass, args);
    }

    /** Dismisses the dialog, or removes the overlay fragment, shown for that class. */
    public void dismissDialog(Class<? extends Fragment> fragmentClass) {
        Activity activity = getActivity();
        // A null activity fails the instanceof check too, so a detached fragment dismisses
        // nothing.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Looks the fragment up by class name, the same tag show used.
        Fragment shown = findFragment(manager, fragmentClass.getName());
        if (shown != null) {
            remove(manager, shown);
        }
    }

    public void closeDialog(Class<? extends Fragment> fragmentClass) {
        dismissDialog(fragmentClass);
    }

    public void hideFragment(Class<? extends Fragment> fragmentClass) {
        dismissDialog(fragmentClass);
    }

    public void removeFragment(Class<? extends Fragment> fragmentClass) {
        dismissDialog(fragmentClass);
    }

    /**
     * Shows the progress dialog with that text ({@link FbProgressDialogFragment} reads it from the
     * "message" argument); showing it again replaces the text.
     */
    public void showProgress(Activity activity, String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        // Uses the given activity rather than the delegate's, so it also works for a delegate
        // without a fragment.
        show(activity, FbProgressDialogFragment.class, args);
    }

    public void show(Activity activity, String message) {
        showProgress(activity, message);
    }

    public void dismissProgress() {
        dismissDialog(FbProgressDialogFragment.class);
    }

    public void dismiss() {
        dismissProgress();
    }

    public void sendBroadcast(Intent intent) {
        // After the fragment detaches, the application context is used, so the broadcast is still
        // sent.
        Context context = getActivity() != null ? getActivity() : AppDelegate.getInstance();
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendBroadcast(BroadcastMessage message) {
        sendBroadcast(message.getIntent());
    }

    public void sendBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    public void sendLocalBroadcast(String action) {
        sendBroadcast(action);
    }

    public void postEvent(BroadcastMessage event) {
        sendBroadcast(event);
    }

    /** Adds a back-press listener to the activity; it is removed when this delegate ends. */
    public void addBackPressedListener(FbActivity.OnBackPressedListener listener) {
        // The listener is recorded only when it was added, so onDestroy never removes one that the
        // activity never had.
        FbActivity activity = getFbActivity();
        if (activity != null) {
            activity.addOnBackPressedListener(listener);
            backPressedListeners.add(listener);
        }
    }

    public void setOnBackPressedListener(FbActivity.OnBackPressedListener listener) {
        addBackPressedListener(listener);
    }

    public void removeBackPressedListener(FbActivity.OnBackPressedListener listener) {
        // Dropped from the list first, so it is forgotten even when the activity is already gone.
        backPressedListeners.remove(listener);
        FbActivity activity = getFbActivity();
        if (activity != null) {
            activity.removeOnBackPressedListener(listener);
        }
    }

    public LoaderManager getLoaderManager() {
        if (fragment != null) {
            return fragment.getLoaderManager();
        }
        // Without a fragment, the activity's support loader manager serves instead.
        return ((FragmentActivity) getActivity()).getSupportLoaderManager();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Registers the owner's broadcasts (none when the config is null) until {@link #onDestroy()}. */
    public void registerBroadcasts(BroadcastConfig config, LifecycleOwner owner) {
        // Replaces any config kept before; a null config registers nothing and leaves nothing for
        // onDestroy to unregister.
        broadcastConfig = config;
        if (config != null) {
            config.registerReceiver(getActivity(), owner);
        }
    }

    /** Ends the delegate with its owner: its broadcasts are unregistered, its back-press listeners removed. */
    public void onDestroy() {
        if (broadcastConfig != null) {
            broadcastConfig.unregisterReceiver(getActivity());
            broadcastConfig = null;
        }
        // Iterates a copy, because removeBackPressedListener removes from the list being walked,
        // which would throw ConcurrentModificationException.
        for (FbActivity.OnBackPressedListener listener : new ArrayList<>(backPressedListeners)) {
            removeBackPressedListener(listener);
        }
        destroyed = true;
    }

    private static <T extends Fragment> T show(Activity activity, Class<T> fragmentClass, Bundle args) {
        // A null activity fails the instanceof check too; either way nothing is shown, and the
        // call returns null after a warning.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            Log.w(TAG, "no activity to show " + fragmentClass.getName());
            return null;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // The full class name is the tag, so a second show of the same class finds and removes the
        // first before adding the new one.
        String tag = fragmentClass.getName();
        Fragment shown = findFragment(manager, tag);
        if (shown != null) {
            remove(manager, shown);
        }
        // Fragment.instantiate builds the fragment from its class name and sets the arguments; the
        // cast only narrows to the requested type.
        T fragment = fragmentClass.cast(Fragment.instantiate(activity, tag, args));
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(manager, tag);
        } else {
            // A plain fragment is added on top of android.R.id.content, the activity's root
            // content view, so it overlays the whole screen.
            manager.beginTransaction().add(android.R.id.content, fragment, tag).commit();
        }
        return fragment;
    }

    private static Fragment findFragment(FragmentManager manager, String tag) {
        try {
            // Runs transactions that are still queued, so a fragment committed a moment ago is
            // found by its tag. If this throws IllegalStateException, for example when called
            // during another transaction, the lookup still goes ahead on what is already
            // committed.
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            Log.w(TAG, "pending fragment transactions not run", e);
        }
        return manager.findFragmentByTag(tag);
    }

    private static void remove(FragmentManager manager, Fragment fragment) {
        // The state-loss variants let removal happen after the activity saved its state without
        // throwing; the removal may then be lost if that state is restored.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
