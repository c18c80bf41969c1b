/*
 * Builds a title-less dialog by hand: a vertical layout with padding, an optional title and
 * message, then full-width buttons stacked one per row. innerCreateDialog assembles the layout,
 * and addButton wraps each action so the dialog is dismissed before the action runs.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert whose buttons are stacked under the message, the positive one on top.
 */
public class FbVerticalAlertDialogFragment extends FbAlertDialogFragment {

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The padding is 24dp in pixels, so a density of 2.0 gives 48px, and the message gets half
        // of it (24px) above and below.
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        if (getTitle() != null) {
            TextView titleView = new TextView(getActivity());
            titleView.setText(getTitle());
            titleView.setTextSize(18);
            layout.addView(titleView);
        }
        if (getMessage() != null) {
            TextView messageView = new TextView(getActivity());
            messageView.setText(getMessage());
            messageView.setPadding(0, padding / 2, 0, padding / 2);
            layout.addView(messageView);
        }
        // The order of these two calls sets the stacking, with positive above negative.
        addButton(layout, dialog, getPositiveButtonLabel(), v -> onPositiveButtonClick());
        addButton(layout, dialog, getNegativeButtonLabel(), v -> onCancel());
        dialog.setContentView(layout);
        return dialog;
    }

    private void addButton(LinearLayout layout, final Dialog dialog, CharSequence label,
                           final View.OnClickListener action) {
        // A null label adds no button, so an alert with neither label shows no buttons.
        if (label == null) {
            return;
        }
        Button button = new Button(getActivity());
        button.setText(label);
        button.setOnClickListener(v -> {
            // The dialog is dismissed first, so the action runs with the dialog already closing.
            dialog.dismiss();
            action.onClick(v);
        });
        layout.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
