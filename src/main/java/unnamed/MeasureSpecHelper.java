/*
 * Produces EXACTLY width and height measure specs that hold a view to a fixed ratio. The side
 * already measured is kept, and the other side is that value times scale, truncated.
 */
package unnamed;

import android.view.View;

public class MeasureSpecHelper {
    //计算信息
    private double scale;//另一边 = 确定边 * scale

    private boolean horizontal;//水平模式为true，水平模式确定ws后 hs = ws * scale;竖直模式，确定hs后 ws = hs * scale

    public MeasureSpecHelper(double scale, boolean horizontal) {
        this.scale = scale;
        this.horizontal = horizontal;
    }

    /**
     * The cast truncates: a measured width of 300 with scale 0.75 gives a height of 225.
     */
    private int scaleValue(int value) {
        return (int)(value * scale);
    }

    /**
     * Reads the view's current measured size, so a measure pass must have run first.
     */
    public int[] computeMeasureSpecs(View layout) {//[width spec, height spec]
        int[] realSize = new int[2];
        if (horizontal) {//水平模式
            int wValue = layout.getMeasuredWidth();
            realSize[0] = View.MeasureSpec.makeMeasureSpec(wValue, View.MeasureSpec.EXACTLY);
            realSize[1] = View.MeasureSpec.makeMeasureSpec(scaleValue(wValue), View.MeasureSpec.EXACTLY);
        } else {//竖直模式，确定hs后，ws = hs * scale
            int hValue = layout.getMeasuredHeight();
            realSize[0] = View.MeasureSpec.makeMeasureSpec(scaleValue(hValue), View.MeasureSpec.EXACTLY);
            realSize[1] = View.MeasureSpec.makeMeasureSpec(hValue, View.MeasureSpec.EXACTLY);
        }
        return realSize;
    }
}
