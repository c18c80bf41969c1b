/*
 * Shows a borderless popup menu whose two entries each ask PointsNavigator to open a points page
 * and close the menu only when that navigation reports success. A tap anywhere else on the root
 * container, or outside the dialog, closes it.
 */
package com.vallenix.android.uni.feature.points.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.ConvertUtils;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

import unnamed.PointsNavigator;

public class PointsMoreMenuDialog extends FbDialogFragment {
    /**
     * Converted from 50dp once per fragment instance and used as the content's top padding, so the
     * menu sits below the top edge of the window.
     */
    private final int topPadding = ConvertUtils.dp2px(50f);

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        
        View content = LayoutInflater.from(getFbActivity()).inflate(com.vallenix.android.it.R.layout.points_more_menu_dialog, null);
        // Only top and right padding are set; left and bottom stay zero.
        content.setPadding(0, topPadding, ConvertUtils.dp2px(15f), 0);
        content.findViewById(com.vallenix.android.it.R.id.detail_container).setOnClickListener(v -> {
            if(PointsNavigator.navigateToDetail(getContext())) {
                dismiss();
            }
        });
        content.findViewById(com.vallenix.android.it.R.id.faq_container).setOnClickListener(v -> {
            if(PointsNavigator.navigateToFaq(getContext())) {
                dismiss();
            }
        });
        content.findViewById(R.id.container_root).setOnClickListener(v -> dismiss());
        dlg.setContentView(content);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);

        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        // These run in onStart, once the dialog's window exists. A transparent background with no
        // dimming leaves only the inflated menu visible over the screen behind it.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0);
    }
}
