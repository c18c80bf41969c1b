package com.vallenix.android.module.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;

import unnamed.ShareBase;
import unnamed.ToastUtils2;

/**
 * The share dialog: shows the {@link ShareInfo} of its arguments and hands its text to the apps
 * the system offers for sending text. Without one in the arguments it loads it first through
 * {@link #createLoader}, in the background.
 */
public class ShareFragment extends FbDialogFragment {
    /** The target types of this dialog: the apps that send text, and a share inside the app. */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IN_APP = 5;

    private ShareInfo shareInfo;

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        shareInfo = getArguments() == null ? null : (ShareInfo) getArguments().getSerializable(ShareInfo.class.getName());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(shareInfo == null ? getString(R.string.share_loading) : shareInfo.getTitle())
                .setMessage(shareInfo == null ? "" : shareInfo.getDescription())
                .setPositiveButton(R.string.share_send, (d, which) -> {
                    Intent send = new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle())
                            .putExtra(Intent.EXTRA_TEXT, shareInfo.getText());
                    startActivity(Intent.createChooser(send, getString(R.string.share_send)));
                })
                .setNegativeButton(R.string.fb_dialog_cancel, null)
                .create();
        if (shareInfo == null) {
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(shareInfo != null));
            load(dialog, createLoader(TYPE_TEXT));
            final ShareBase.Loader inApp = createLoader(TYPE_IN_APP);
            if (inApp != null) {
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.share_in_app), (d, which) -> shareInApp(inApp));
            }
        }
        return dialog;
    }

    /** Shares inside the app: loading the share of that type registers it; a toast tells how it went. */
    private void shareInApp(final ShareBase.Loader loader) {
        final android.content.Context context = getActivity().getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean shared;
            try {
                shared = loader.load() != null;
            } catch (Exception e) {
                Log.w("ShareFragment", "in-app share failed", e);
                shared = false;
            }
            final boolean done = shared;
            main.post(() -> ToastUtils2.toast(context, context.getString(done ? R.string.share_in_app_done
                    : R.string.share_load_failed)));
        }, "share-in-app").start();
    }

    /** The loader of what is shared to a target type, for a dialog opened without share info. */
    protected ShareBase.Loader createLoader(int type) {
        return null;
    }

    /** Loads the share info in the background, then shows it; a failure closes the dialog. */
    private void load(final AlertDialog dialog, final ShareBase.Loader loader) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ShareInfo loaded = null;
            try {
                loaded = loader == null ? null : loader.load();
            } catch (Exception e) {
                Log.w("ShareFragment", "share info not loaded", e);
            }
            final ShareInfo result = loaded;
            main.post(() -> {
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    ToastUtils2.toast(getActivity(), getString(R.string.share_load_failed));
                    dismissAllowingStateLoss();
                    return;
                }
                shareInfo = result;
                dialog.setTitle(result.getTitle());
                dialog.setMessage(result.getDescription());
                if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            });
        }, "share-load").start();
    }
}
