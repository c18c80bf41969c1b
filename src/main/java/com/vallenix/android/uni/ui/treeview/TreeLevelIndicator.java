package com.vallenix.android.uni.ui.treeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.it.R;

/**
 * Draws a tree row's place in the tree: a dot for the node, with the tree's line above it (when
 * the row continues the tree from above) and below it (when the tree goes on). The dot is filled
 * when the node is selected or marked; a node at the top level gets a bigger dot.
 */
public class TreeLevelIndicator extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean lineAbove;
    private boolean lineBelow;
    private boolean filled;
    private boolean topLevel = true;

    public TreeLevelIndicator(Context context) {
        super(context);
        init();
    }

    public TreeLevelIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TreeLevelIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        int color = getResources().getColor(R.color.tree_level_indicator);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.tree_level_indicator_line));
        dotPaint.setColor(color);
        dotPaint.setStrokeWidth(getResources().getDimension(R.dimen.tree_level_indicator_line));
    }

    /**
     * For a row of a keypoint list: its level, whether it is the last and first row of its top
     * level node, whether it is nested, and whether it is selected.
     */
    public void update(int level, boolean isLast, boolean isFirst, boolean nested, boolean selected) {
        show(level, !isFirst || nested, !isLast, selected);
    }

    /**
     * For a row of a foldable tree: its level, whether it is marked, whether it is expanded,
     * whether it is nested, and whether it has children.
     */
    public void bind(int level, boolean marked, boolean expanded, boolean nested, boolean hasChild) {
        show(level, nested, hasChild && expanded, marked);
    }

    private void show(int level, boolean lineAbove, boolean lineBelow, boolean filled) {
        this.topLevel = level <= 0;
        this.lineAbove = lineAbove;
        this.lineBelow = lineBelow;
        this.filled = filled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDimensionPixelSize(R.dimen.tree_level_indicator_width);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getResources().getDimension(topLevel
                ? R.dimen.tree_level_indicator_dot_big : R.dimen.tree_level_indicator_dot);
        if (lineAbove) {
            canvas.drawLine(cx, 0, cx, cy - radius, linePaint);
        }
        if (lineBelow) {
            canvas.drawLine(cx, cy + radius, cx, getHeight(), linePaint);
        }
        dotPaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, dotPaint);
    }
}
