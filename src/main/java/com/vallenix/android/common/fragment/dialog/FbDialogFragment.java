package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;

import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.ContextDelegate;
import unnamed.ThemeAware;
import unnamed.ThemeHelper;

/**
 * The app's dialog fragment: the dialog comes from {@link #innerCreateDialog}, its {@code @ViewId}
 * fields are filled before {@link #afterViewsInflate}, a cancel is broadcast as "DIALOG_CANCELED",
 * and it receives the broadcasts of {@link #onCreateBroadcastConfig()} while it lives.
 */
public class FbDialogFragment extends DialogFragment implements BroadcastConfig.BroadcastListener, ThemeAware {

    protected final ContextDelegate mContextDelegate = new ContextDelegate(this);
    private Dialog createdDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextDelegate.registerBroadcasts(onCreateBroadcastConfig(), this);
    }

    @Override
    public void onDestroy() {
        mContextDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = innerCreateDialog(savedInstanceState);
        createdDialog = dialog;
        setCancelable(cancelable());
        Injector.inject(this, dialog);
        afterViewsInflate(dialog);
        if (isThemeEnable()) {
            applyTheme();
        }
        return dialog;
    }

    /** The dialog to show; a plain one unless overridden. */
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /** Called once the dialog exists and its {@code @ViewId} fields are filled. */
    protected void afterViewsInflate(Dialog dialog) {
    }

    protected boolean cancelable() {
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancel();
    }

    /** Tells the screen that the dialog was cancelled. */
    protected void onCancel() {
        mContextDelegate.sendBroadcast(
                new BroadcastIntentHelper(this, "DIALOG_CANCELED", DialogInterface.BUTTON_NEGATIVE));
    }

    public FbActivity getFbActivity() {
        return mContextDelegate.getFbActivity();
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

    /** A dialog follows the theme when the screen showing it does. */
    @Override
    public boolean isThemeEnable() {
        return getActivity() instanceof ThemeAware && ((ThemeAware) getActivity()).isThemeEnable();
    }

    @Override
    public void applyTheme() {
        if (createdDialog != null && createdDialog.getWindow() != null) {
            ThemeHelper.applyTheme(createdDialog.getWindow().getDecorView());
        }
    }
}
