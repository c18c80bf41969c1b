package com.vallenix.truman.feature.smallclass.activity;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

/**
 * The small-class screens' "加载中…" dialog, shown while their states load.
 */
public class ModelLoadingDialog extends FbProgressDialogFragment {
}
