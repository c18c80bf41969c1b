package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.vallenix.android.it.R;

/**
 * A spinning progress dialog with a text. The text is the "message" argument when given, else
 * "加载中…"; subclasses give their own under any of the text getters.
 */
public class FbProgressDialogFragment extends FbDialogFragment {

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(submittingText());
        return dialog;
    }

    protected String submittingText() {
        return getMessageText();
    }

    protected String getMessageText() {
        return getProgressMessage();
    }

    protected String getProgressMessage() {
        return getMessage();
    }

    protected String getMessage() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("message")) {
            return args.getString("message");
        }
        return getString(R.string.fb_dialog_loading);
    }
}
