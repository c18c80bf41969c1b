package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

/**
 * Progress shown as a row of cells, as many filled as the level and the rest empty. A step limits
 * how many filled cells show, so the bar can be revealed cell by cell.
 */
public class DiscreteProgressBar extends FbLinearLayout {

    private static final int CELL_COUNT = 5;

    private ImageView[] cells;
    private int drawableId;
    private int emptyDrawableId;
    private int level;
    /** Below 0: every filled cell shows. */
    private int step = -1;

    public DiscreteProgressBar(Context context) {
        super(context);
    }

    public DiscreteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Set here, as init runs inside the super constructor before any field initializer.
        drawableId = R.drawable.discrete_progress_bar_item;
        emptyDrawableId = R.drawable.discrete_progress_bar_item_empty;
        setOrientation(HORIZONTAL);
        int gap = getResources().getDimensionPixelSize(R.dimen.discrete_progress_bar_gap);
        cells = new ImageView[CELL_COUNT];
        for (int i = 0; i < CELL_COUNT; i++) {
            cells[i] = new ImageView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i == 0 ? 0 : gap;
            addView(cells[i], lp);
        }
        refresh();
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        refresh();
    }

    public void setEmptyDrawableId(int emptyDrawableId) {
        this.emptyDrawableId = emptyDrawableId;
        refresh();
    }

    /** Fills this many cells (0 to 5). */
    public void setProgressLevel(int level) {
        this.level = Math.max(0, Math.min(CELL_COUNT, level));
        refresh();
    }

    /** Fills as many cells as the value rounds to. */
    public void setValue(double value) {
        setProgressLevel((int) Math.round(value));
    }

    /** Shows at most step + 1 of the filled cells; steps run from 0 to 4. */
    public void setStep(int step) {
        this.step = step;
        refresh();
    }

    private void refresh() {
        if (cells == null) {
            return;
        }
        int shown = step < 0 ? level : Math.min(level, step + 1);
        for (int i = 0; i < cells.length; i++) {
            cells[i].setImageResource(i < shown ? drawableId : emptyDrawableId);
        }
    }
}
