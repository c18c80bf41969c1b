package com.vallenix.android.uni.fragment.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

/**
 * The alert of the question bank screens: the app's alert dialog as it is.
 */
public class AlertDialogFragment extends FbAlertDialogFragment {
}
