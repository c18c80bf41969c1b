/*
 * Draws a pie from values stored beforehand. Size and padding give the content box, whose centre
 * is the pie's centre, and render goes over the slices twice: once to sum their values and once to
 * draw each arc, then its label. Setters only store values; nothing is drawn until render is
 * called with a canvas, and each call draws every slice of the stored list again.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a pie chart of slices into a canvas of the set size: slices clockwise from the start
 * angle over the total angle, each its share of the values, a selected slice enlarged by the
 * selected scale, slices parted by the spacing (pixels at the rim) and labels inside the slices.
 */
public class PieChartRenderer {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PieSlice> slices = new ArrayList<>();
    private XEnum.SliceLabelStyle labelStyle = XEnum.SliceLabelStyle.INSIDE;
    private int width;
    private int height;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private float selectedScale = 1f;
    private float sliceSpacing;
    private float startAngle;
    private float totalAngle = 360f;

    public PieChartRenderer() {
        slicePaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLabelStyle(XEnum.SliceLabelStyle labelStyle) {
        this.labelStyle = labelStyle;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setSelectedScale(float selectedScale) {
        this.selectedScale = selectedScale;
    }

    public void setSliceSpacing(float sliceSpacing) {
        this.sliceSpacing = sliceSpacing;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }

    public void setSlices(List<PieSlice> slices) {
        this.slices = slices == null ? new ArrayList<PieSlice>() : slices;
    }

    public void render(Canvas canvas) {
        double total = 0;
        for (PieSlice slice : slices) {
            // Negative values count as zero here and in the sweep below, so such a slice gets no
            // angle.
            total += Math.max(0, slice.getValue());
        }
        int contentWidth = width - paddingLeft - paddingRight;
        int contentHeight = height - paddingTop - paddingBottom;
        // Nothing is drawn when no slice has a positive value or when the padding leaves no room.
        if (total <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        float centerX = paddingLeft + contentWidth / 2f;
        float centerY = paddingTop + contentHeight / 2f;
        // The base radius is shrunk by the selected scale so an enlarged slice still fits: in a
        // 200 by 200 box with scale 1.2 the radius is about 83.3, and a selected slice reaches
        // 100, the box's edge. Scales below 1 leave the radius whole and make the selected slice
        // smaller.
        float radius = Math.min(contentWidth, contentHeight) / 2f / Math.max(1f, selectedScale);
        float angle = startAngle;
        for (PieSlice slice : slices) {
            // Each slice's angle is its share of the total angle: values 1 and 3 over 360 give 90
            // and 270 degrees.
            float sweep = (float) (Math.max(0, slice.getValue()) / total * totalAngle);
            float r = slice.isSelected() ? radius * selectedScale : radius;
            // The spacing in pixels becomes degrees as arc length over radius: 10 px at r = 100 is
            // 0.1 rad, about 5.7 degrees. It is capped at half the sweep so a thin slice keeps at
            // least half its angle.
            float gap = Math.min(sweep / 2, (float) Math.toDegrees(sliceSpacing / r));
            slicePaint.setColor(slice.getColor());
            RectF oval = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
            // Starting gap/2 late and drawing sweep minus gap leaves half the gap on each side of
            // the slice.
            canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, slicePaint);
            if (labelStyle == XEnum.SliceLabelStyle.INSIDE && slice.getLabel() != null && sweep > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float x = centerX + (float) (Math.cos(middle) * r * 0.6);
                // The label sits at 60% of the radius along the slice's middle angle; subtracting
                // half of ascent plus descent (ascent is negative) centres the text vertically on
                // that point.
                float y = centerY + (float) (Math.sin(middle) * r * 0.6) - (labelPaint.ascent() + labelPaint.descent()) / 2;
                canvas.drawText(slice.getLabel(), x, y, labelPaint);
            }
            // The angle moves on by the whole sweep, not the drawn part, so gaps never shift later
            // slices.
            angle += sweep;
        }
    }
}
