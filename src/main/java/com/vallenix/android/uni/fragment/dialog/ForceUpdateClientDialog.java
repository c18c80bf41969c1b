/*
 * Variant of UpdateClientDialog that the user cannot dismiss: it turns off cancel, outside-tap
 * dismissal and the close button, and otherwise behaves like the parent. newInstance builds it
 * through the DialogFactory with the same arguments the parent creates.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import unnamed.DialogFactory;

public class ForceUpdateClientDialog extends UpdateClientDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
    }

    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected boolean isOutsideDismissible() {
        return false;
    }

    @Override
    protected boolean isCloseVisible() {
        return false;
    }

    public static ForceUpdateClientDialog newInstance(DialogFactory dialogFactory, String version, String updateDesc) {
        return dialogFactory.create(ForceUpdateClientDialog.class,
                UpdateClientDialog.createArguments(version, updateDesc));
    }
}
