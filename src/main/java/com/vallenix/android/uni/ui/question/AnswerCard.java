/*
 * Lays out answer-card items as a fixed grid: setAdapter discards every existing child and builds
 * one horizontal row per columnCount items, asking the adapter for each item view in order. The
 * gap between items is computed once per call from the screen width captured at class load, the
 * fixed side paddings and the item size from AnswerItem, so the items of a full row spread across
 * the width.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AnswerCardAdapter;
import unnamed.AppConfigManager;
import unnamed.ToastUtils2;

public class AnswerCard extends FbLinearLayout {
    private static final int horizontalPadding = ToastUtils2.dp(20);
    private static final int endPadding = ToastUtils2.dp(10);
    private static final int verticalPadding = ToastUtils2.dp(8);
    /**
     * Screen width is read once when the class loads, so later width changes are not picked up.
     */
    private static final int contentWidth = AppConfigManager.getInstance().getDisplay().getWidth();
    private AnswerCardAdapter adapter;

    public AnswerCard(Context context) {
        super(context);
    }

    public AnswerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(AnswerCardAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        int columnCount = adapter.getColumnCount();
        // Ceiling division: 10 items in 4 columns gives (10+3)/4 = 3 rows, and the last row holds
        // 2.
        int rowCount = (adapter.getCount() + columnCount - 1) / columnCount;

        int count = adapter.getCount();
        final int itemSize = AnswerItem.size;
        // Right-hand gap for each column but the last. At a width of 1080 px with 20dp=60, 10dp=30
        // and 44dp=132, four columns give (1080-60-30-528)/3 = 154 px.
        final int margin = (contentWidth - horizontalPadding - endPadding - itemSize * columnCount)
                / (columnCount - 1);
        for (int i = 0, index = 0; i < rowCount; ++i) {
            LinearLayout row = new LinearLayout(this.getContext());
            row.setOrientation(HORIZONTAL);
            row.setPadding(horizontalPadding, verticalPadding, endPadding, verticalPadding);
            for (int j = 0; j < columnCount && index < count; ++j, ++index) {
                View view = adapter.getView(index, null, row);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // index restarts each row at a multiple of columnCount, so only the last column of
                // a row is left without a right margin.
                if ((index + 1) % columnCount != 0) {
                    layoutParams.setMargins(0, 0, margin, 0);
                }
                row.addView(view, layoutParams);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
