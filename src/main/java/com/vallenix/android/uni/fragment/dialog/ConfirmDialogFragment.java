package com.vallenix.android.uni.fragment.dialog;

/**
 * A notice the user only confirms: one button, no negative one.
 */
public class ConfirmDialogFragment extends AlertDialogFragment {

    @Override
    protected CharSequence getNegativeButtonLabel() {
        return null;
    }
}
