/*
 * Builds the parent's alert dialog with a password field set as its content. On the positive
 * button it sends a broadcast marked as a positive-button click, carrying the typed text under
 * EXTRA_PASSWORD for whoever receives it.
 */
package com.vallenix.android.uni.ui.sikao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

import unnamed.BroadcastIntentHelper;

/**
 * Asks the user to confirm clearing their practice records with the account's password; the
 * positive button's broadcast carries the password typed.
 */
public class ClearDataConfirmDialog extends FbAlertDialogFragment {
    /** The broadcast extra holding the password typed. */
    public static final String EXTRA_PASSWORD = "clear.data.password";

    private EditText passwordInput;

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        // The field is created before the dialog is built and kept in a field, so
        // onPositiveButtonClick can read it later.
        passwordInput = new EditText(getActivity());
        // The text class with the password variation masks the characters as they are typed.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setHint("请输入密码");
        AlertDialog dialog = (AlertDialog) super.innerCreateDialog(savedInstanceState);
        dialog.setView(passwordInput);
        return dialog;
    }

    @Override
    protected CharSequence getMessage() {
        return "清空后做题记录无法恢复，确定清空？";
    }

    @Override
    protected void onPositiveButtonClick() {
        BroadcastIntentHelper message =
                new BroadcastIntentHelper(this, "DIALOG_BUTTON_CLICKED", DialogInterface.BUTTON_POSITIVE);
        // The text is read at the moment of the press; an empty field sends an empty string.
        message.getIntent().putExtra(EXTRA_PASSWORD, passwordInput.getText().toString());
        mContextDelegate.sendBroadcast(message);
    }
}
