/*
 * Stand-in for XCL-Charts (org.xclcharts), which no registry serves under these names: the chart
 * view that subclasses render into.
 */
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose drawing is done by its subclass's renderer: every draw pass calls a(Canvas).
 */
public abstract class ChartView extends View {

    public ChartView(Context context) {
        super(context);
        a();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        a();
    }

    /**
     * Set-up hook run once by every constructor, before the subclass's own fields are
     * initialised; the base view needs none.
     */
    protected void a() {
    }

    /**
     * Renders the chart.
     */
    public abstract void a(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        a(canvas);
    }
}
