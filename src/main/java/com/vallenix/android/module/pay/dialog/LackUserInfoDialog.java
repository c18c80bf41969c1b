package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.it.R;

/**
 * Asks a user leaving an incomplete registration form whether to go on filling it in; leaving is
 * the dialog's cancel.
 */
public class LackUserInfoDialog extends FbAlertDialogFragment {

    @Override
    protected CharSequence getMessage() {
        return getString(R.string.lack_user_info_tip);
    }

    @Override
    protected CharSequence getPositiveButtonLabel() {
        return getString(R.string.lack_user_info_continue);
    }

    @Override
    protected CharSequence getNegativeButtonLabel() {
        return getString(R.string.lack_user_info_leave);
    }
}
