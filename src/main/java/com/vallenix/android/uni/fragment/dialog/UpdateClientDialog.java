/*
 * Shows an update prompt with a version label, a description and an update button. The version and
 * description travel in the argument Bundle from createArguments. They are read in onCreate and
 * set on the views in afterViewsInflate, after innerCreateDialog has found those views. The host
 * learns about the update click and about dismissal through a Callback set with setCallback; with
 * no callback the update button does nothing. Subclasses can override isCloseVisible and
 * isOutsideDismissible to hide the close button or to let taps outside the card dismiss.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

import unnamed.DialogFactory;

public class UpdateClientDialog extends FbDialogFragment {

    protected TextView versionLabel;
    protected TextView updateDescView;
    protected LayoutInflater inflater;

    protected String version;
    protected String updateDesc;
    protected Callback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read into fields before super.onCreate. Keys must match createArguments, and a missing
        // key leaves the field null.
        version = getArguments().getString("version");
        updateDesc = getArguments().getString("update.desc");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        inflater = LayoutInflater.from(getFbActivity());
        View contentView =
                inflater.inflate(com.vallenix.android.it.R.layout.dialog_update_client, null);
        dialog.setContentView(contentView);
        // The Dialog and the fragment both take their cancelable setting from cancelable(), so
        // they agree.
        dialog.setCancelable(cancelable());
        setCancelable(cancelable());

        ViewGroup dialogRoot =
                (ViewGroup) contentView.findViewById(com.vallenix.android.it.R.id.dialog_root);
        ViewGroup dialogContainer = (ViewGroup) contentView.findViewById(
                com.vallenix.android.it.R.id.dialog_container);
        ImageView closeBtn =
                (ImageView) contentView.findViewById(com.vallenix.android.it.R.id.close_btn);
        versionLabel =
                (TextView) contentView.findViewById(com.vallenix.android.it.R.id.version_label);
        updateDescView =
                (TextView) contentView.findViewById(com.vallenix.android.it.R.id.update_desc);
        Button doUpdate =
                (Button) contentView.findViewById(com.vallenix.android.it.R.id.do_update);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs onCancel before dismiss, so it counts as a cancel; dismiss then
                // reaches onDismiss and the callback's onDismissed.
                UpdateClientDialog.this.onCancel();
                UpdateClientDialog.this.dismiss();
            }
        });
        if (!isCloseVisible()) {
            closeBtn.setVisibility(View.GONE);
        }
        doUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateClientDialog.this.notifyUpdate();
            }
        });

        // By default outside taps do nothing. When a subclass allows them, a tap on the root
        // dismisses, and the container's empty listener consumes taps on the card so they never
        // reach the root.
        if (isOutsideDismissible()) {
            dialogRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UpdateClientDialog.this.dismiss();
                }
            });

            dialogContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 阻止dialog点击自动关闭
                }
            });
        }

        return dialog;
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        // Relies on innerCreateDialog having assigned both views; otherwise they are null here.
        versionLabel.setText(version);
        updateDescView.setText(updateDesc);
    }

    public static UpdateClientDialog newInstance(DialogFactory dialogFactory, String version,
                                                 String updateDesc) {
        // Shows the dialog through the factory and returns the instance it gives back; a callback
        // still has to be set on it.
        return dialogFactory.showDialog(
                UpdateClientDialog.class, createArguments(version, updateDesc));
    }

    public static Bundle createArguments(String version, String updateDesc) {
        Bundle ret = new Bundle();
        ret.putString("version", version);
        ret.putString("update.desc", updateDesc);
        return ret;
    }

    /**
     * With no callback set, the update button does nothing and the dialog stays open.
     */
    protected void notifyUpdate() {
        if (callback != null) {
            callback.onUpdateClick();
        }
    }

    protected boolean isCloseVisible() {
        return true;
    }

    protected boolean isOutsideDismissible() {
        return false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Runs onDismissed after every dismissal, whether it comes from the close button, an outside
     * tap or the host.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * Host hooks: onUpdateClick for the update button, and onDismissed whenever the dialog is
     * dismissed.
     */
    public interface Callback {

        public void onUpdateClick();

        public void onDismissed();
    }
}
