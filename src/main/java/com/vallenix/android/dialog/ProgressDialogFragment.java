package com.vallenix.android.dialog;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

/**
 * The progress dialog of the question bank screens; its text may also be given as its title.
 */
public class ProgressDialogFragment extends FbProgressDialogFragment {

    protected String getTitle() {
        return super.submittingText();
    }

    @Override
    protected String submittingText() {
        return getTitle();
    }
}
