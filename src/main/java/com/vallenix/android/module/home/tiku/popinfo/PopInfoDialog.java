/*
 * Shows a vertical alert dialog announcing a membership reward. The day count is read from the
 * "period" argument in onCreate, and the base dialog fetches its message and button labels through
 * getters that delegate to overridable build methods.
 */
package com.vallenix.android.module.home.tiku.popinfo;

import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbVerticalAlertDialogFragment;

import unnamed.NumberFormatUtils;

public class PopInfoDialog extends FbVerticalAlertDialogFragment {
    private int period = 0;

    @Override
    protected CharSequence getMessage() {
        return buildMessage();
    }

    @Override
    protected CharSequence getNegativeButtonLabel() {
        return buildNegativeLabel();
    }

    @Override
    protected CharSequence getPositiveButtonLabel() {
        return buildPositiveLabel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing bundle or key leaves period at 0, so the message is then built from zero
            // days.
            period = arg.getInt("period", 0);
        }
    }

    protected String buildMessage() {
        // Reads period when called, so the text reflects the argument only after onCreate has
        // stored it.
        return String.format("恭喜你获得%s天申论会员，快去申论题库“会员中心”领取吧", NumberFormatUtils.format(Integer.valueOf(period)));
    }

    protected String buildPositiveLabel() {
        return "前往领取";
    }

    protected String buildNegativeLabel() {
        return null;
    }

}
