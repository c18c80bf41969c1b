/*
 * Builds an Android AlertDialog from a message, an optional positive and negative button, and one
 * Listener. The Builder setters only store values, except that the negative label is looked up at
 * once. build() then makes the dialog, adds a button for each label given, and routes button
 * clicks, cancel and dismiss to the listener held at that moment.
 */
package com.vallenix.android.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import unnamed.DialogHelper;

/**
 * An alert built with {@link Builder}: a message and up to two buttons whose clicks, and the
 * dialog's cancel and dismiss, go to a {@link Listener}.
 */
public class AlertDialog extends android.app.AlertDialog {

    /** What happens on the dialog; only the positive click has to be given. */
    public interface Listener {
        void onPositiveClick();

        default void onNegativeClick() {
        }

        default void onNeutralClick() {
            DialogHelper.onNeutral(this);
        }

        /** A cancel (back or a touch outside) counts as the negative button. */
        default void onCancel() {
            // A listener that overrides only onNegativeClick therefore also runs it on back or on
            // a touch outside the dialog. Override onCancel to tell the two apart.
            onNegativeClick();
        }

        default void onDismiss() {
        }
    }

    public interface DialogListener extends Listener {
    }

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private CharSequence positiveLabel;
        private CharSequence negativeLabel;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            return message(message);
        }

        public Builder positiveButton(CharSequence label) {
            this.positiveLabel = label;
            return this;
        }

        public Builder setPositiveButton(CharSequence label) {
            return positiveButton(label);
        }

        public Builder negativeButton(int labelResId) {
            // The label is read from resources now, with the builder's context, so an unknown id
            // fails at this call rather than in build().
            this.negativeLabel = context.getString(labelResId);
            return this;
        }

        public Builder setNegativeButton(int labelResId) {
            return negativeButton(labelResId);
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListener(Listener listener) {
            return listener(listener);
        }

        public AlertDialog build() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setMessage(message);
            // The listener is captured once, so calling listener() again after build() does not
            // change what this dialog reports to. With no listener the buttons still appear and
            // simply close the dialog.
            final Listener target = listener;
            // A button exists only for a label that was set; with neither label the dialog shows
            // only its message.
            if (positiveLabel != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, (d, which) -> {
                    if (target != null) {
                        target.onPositiveClick();
                    }
                });
            }
            if (negativeLabel != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeLabel, (d, which) -> {
                    if (target != null) {
                        target.onNegativeClick();
                    }
                });
            }
            // Cancelling a dialog also dismisses it, so a cancel reaches onCancel and then
            // onDismiss.
            if (target != null) {
                dialog.setOnCancelListener(d -> target.onCancel());
                dialog.setOnDismissListener(d -> target.onDismiss());
            }
            return dialog;
        }

        public AlertDialog create() {
            return build();
        }
    }
}
