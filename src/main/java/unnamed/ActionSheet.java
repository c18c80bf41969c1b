/*
 * Builds a bottom sheet of labelled choices with a cancel row under them, and reports what the
 * user did. The setters gather the labels and listeners and return the sheet, so calls can be
 * chained. Only show reads them: each call builds a new dialog from the labels added so far.
 * Choosing an item dismisses the sheet and reports its position and label. The cancel row, back
 * and a touch outside all end in the dialog's cancel, which is the only route to the cancel
 * listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices at the bottom of the screen with a cancel row under them. A choice reports
 * its position and label; the cancel row, back or a touch outside reports a cancel.
 */
public class ActionSheet {

    public interface OnItemClickListener {
        void onItemClick(int position, String label);
    }

    /**
     * Labels in the order they were added; a choice's position is its index here.
     */
    private final List<String> items = new ArrayList<>();
    private String cancelText;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener cancelListener;

    public ActionSheet addItem(String label) {
        items.add(label);
        return this;
    }

    public ActionSheet setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionSheet setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ActionSheet setOnItemClick(OnItemClickListener listener) {
        return setOnItemClickListener(listener);
    }

    public ActionSheet setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ActionSheet setOnCancel(View.OnClickListener listener) {
        return setOnCancelListener(listener);
    }

    /**
     * Sets the same listener as setOnCancelListener, so it is told only of a cancel and not of a
     * choice.
     */
    public ActionSheet setOnDismissListener(View.OnClickListener listener) {
        return setOnCancelListener(listener);
    }

    /** Shows the sheet over the screen of the anchor view. */
    public void show(View anchor) {
        Context context = anchor.getContext();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final String label = items.get(i);
            // The position and label are copied into finals so each row reports its own index and
            // text.
            layout.addView(row(context, label, v -> {
                // The sheet is dismissed rather than cancelled, so the cancel listener is not
                // called after a choice.
                dialog.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, label);
                }
            }));
        }
        // Cancelling here fires the dialog's cancel listener below, the same path back and a touch
        // outside take.
        final TextView cancelRow = row(context, cancelText, v -> dialog.cancel());
        layout.addView(cancelRow);
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) {
                // The cancel row is passed as the clicked view, even when back or a touch outside
                // caused the cancel.
                cancelListener.onClick(cancelRow);
            }
        });
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and full width with content height
            // make the dialog sit as a sheet along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static TextView row(Context context, String label, View.OnClickListener onClick) {
        // Sixteen density-independent pixels turned into pixels, e.g. 32 at a density of 2.0.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        TextView row = new TextView(context);
        row.setText(label);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(onClick);
        return row;
    }
}
