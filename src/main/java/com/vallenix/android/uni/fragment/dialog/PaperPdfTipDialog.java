/*
 * Tip dialog for exercise PDFs with a close icon and a confirmation button. innerCreateDialog
 * inflates the layout from getLayoutId, sizes the content to the default dialog width and wires
 * the buttons. Subclasses can change the layout and turn on tap-outside dismissal through the two
 * protected hooks. Confirming dismisses the dialog and then sends a broadcast built from this
 * fragment.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

import unnamed.BroadcastIntentHelper;
import unnamed.PercentFormatter;

public class PaperPdfTipDialog extends FbDialogFragment {

    private Button knowButton;
    private ImageView closeButton;

    private LayoutInflater inflater;
    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        inflater = LayoutInflater.from(getFbActivity());
        final View rootView = inflater.inflate(getLayoutId(), null);
        dialog.setContentView(rootView);
        // cancelable() drives both the Dialog and the fragment, so the two agree on whether back
        // press closes it.
        dialog.setCancelable(cancelable());
        setCancelable(cancelable());

        ViewGroup rootLayout = (ViewGroup) rootView.findViewById(com.vallenix.android.it.R.id.dialog_root);
        ViewGroup containerLayout = (ViewGroup) rootView.findViewById(com.vallenix.android.it.R.id.dialog_container);
        closeButton = (ImageView) rootView.findViewById(com.vallenix.android.it.R.id.close_btn);
        knowButton = (Button) rootView.findViewById(com.vallenix.android.it.R.id.know_btn);

        // The width is the dialog_width_default dimension, in pixels.
        PercentFormatter.setWidth(containerLayout, getDialogWidth());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon counts as a cancel: onCancel is invoked first, then the dialog is
                // dismissed.
                onCancel();
                dismiss();
            }
        });

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The helper is built from this fragment, and the broadcast goes out after the
                // dismiss has been requested.
                BroadcastIntentHelper broadcastIntentHelper = new BroadcastIntentHelper(PaperPdfTipDialog.this);
                mContextDelegate.sendBroadcast(broadcastIntentHelper);
            }
        });

        // Off in this class; when a subclass turns it on, a tap on the root outside the content
        // dismisses the dialog.
        if (isDismissOnTap()) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Swallow clicks on the content so they don't reach the root and dismiss the dialog
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        }

        return dialog;
    }

    protected boolean isDismissOnTap() {
        return false;
    }

    private int getDialogWidth() {
        return getResources().getDimensionPixelOffset(com.vallenix.android.it.R.dimen.dialog_width_default);
    }

    /**
     * Any layout returned here must contain the dialog_root, dialog_container, close_btn and
     * know_btn ids that innerCreateDialog looks up.
     */
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.dialog_exercise_pdf_tip;
    }
}
