/*
 * Lays out one TextView label per item, using the subclass's getItemText for each label's text.
 * render() rebuilds all the labels each time it is called. Each label's click listener keeps its
 * own item and passes it to whatever delegate is set when the click happens.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbFlowLayout;
import com.vallenix.android.it.R;

/**
 * Flow of clickable labels, one per item; a click on a label reports its item to the delegate.
 */
public abstract class FlowLayout<T> extends FbFlowLayout {

    private Delegate<T> delegate;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDelegate(Delegate<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces the labels with one for each item; null shows none.
     */
    public void render(T[] items) {
        // Old labels are removed before the null check, so rendering null clears the flow.
        removeAllViews();
        if (items == null) {
            return;
        }
        // Each label captures its own item, so a click reports that item even after other items
        // are rendered later.
        for (final T item : items) {
            addView(createLabel(item));
        }
    }

    /** The text that the label of an item shows. */
    protected abstract CharSequence getItemText(T item);

    private View createLabel(final T item) {
        TextView label = new TextView(getContext());
        // Padding, gap and colours come from resources, so every label in the flow looks the same.
        int padH = getResources().getDimensionPixelSize(R.dimen.flow_layout_label_padding_horizontal);
        int padV = getResources().getDimensionPixelSize(R.dimen.flow_layout_label_padding_vertical);
        label.setPadding(padH, padV, padH, padV);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(getResources().getColor(R.color.flow_layout_label_text));
        label.setBackgroundResource(R.drawable.flow_layout_label_bg);
        label.setText(getItemText(item));
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read at click time, so setDelegate may be called before or after
                // render().
                if (delegate != null) {
                    delegate.onItemClick(item);
                }
            }
        });
        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int gap = getResources().getDimensionPixelSize(R.dimen.flow_layout_label_gap);
        // Only the right and bottom margins are set, giving one gap between neighbouring labels
        // and between rows, with no space before the first label.
        lp.setMargins(0, 0, gap, gap);
        label.setLayoutParams(lp);
        return label;
    }

    /**
     * Told which item's label was clicked.
     */
    public interface Delegate<T> {
        void onItemClick(T item);
    }
}
