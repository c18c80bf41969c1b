package com.vallenix.android.common.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vallenix.android.it.R;

import unnamed.BroadcastIntentHelper;

/**
 * An alert with a title, a message and up to two buttons. The positive button is broadcast as
 * "DIALOG_BUTTON_CLICKED", the negative button as a cancel ("DIALOG_CANCELED"). A label of null
 * leaves its button out.
 */
public class FbAlertDialogFragment extends FbDialogFragment {

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setMessage(getMessage());
        CharSequence positive = getPositiveButtonLabel();
        if (positive != null) {
            builder.setPositiveButton(positive, (dialog, which) -> onPositiveButtonClick());
        }
        CharSequence negative = getNegativeButtonLabel();
        if (negative != null) {
            builder.setNegativeButton(negative, (dialog, which) -> onCancel());
        }
        return builder.create();
    }

    protected String getTitle() {
        return null;
    }

    protected CharSequence getMessage() {
        return null;
    }

    protected CharSequence getPositiveButtonLabel() {
        return getString(R.string.fb_dialog_ok);
    }

    protected CharSequence getNegativeButtonLabel() {
        return getString(R.string.fb_dialog_cancel);
    }

    /** Tells the screen that the positive button was pressed. */
    protected void onPositiveButtonClick() {
        mContextDelegate.sendBroadcast(
                new BroadcastIntentHelper(this, "DIALOG_BUTTON_CLICKED", DialogInterface.BUTTON_POSITIVE));
    }
}
