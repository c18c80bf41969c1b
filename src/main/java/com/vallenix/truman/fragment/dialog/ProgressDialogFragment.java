package com.vallenix.truman.fragment.dialog;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

/**
 * The progress dialog of the lecture screens while a request runs (e.g. starting a groupon).
 */
public class ProgressDialogFragment extends FbProgressDialogFragment {
}
