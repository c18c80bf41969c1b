/*
 * Lays out a drawable as an inline element of a text line. Its size is fixed once at construction,
 * and its position is taken at draw time. The y of the bounds is relative to the baseline, and
 * draw adds the baseline to it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

/**
 * An image on a text line, at the size of the drawable's bounds (its intrinsic size when they are
 * empty), standing on the text's descent line.
 */
public class IconDrawable extends LayoutElement {
    private final Drawable image;
    private final Bounds bounds;

    public IconDrawable(Drawable image, Paint paint) {
        this.image = image;
        int width = image.getBounds().width();
        int height = image.getBounds().height();
        // Falls back to the intrinsic size when the drawable's bounds are empty. A negative
        // intrinsic size, which means the drawable has none, is clamped to 0.
        if (width <= 0 || height <= 0) {
            width = Math.max(image.getIntrinsicWidth(), 0);
            height = Math.max(image.getIntrinsicHeight(), 0);
        }
        float descent = paint.getFontMetrics().descent;
        // y = descent − height puts the bottom at the descent line. With descent 5 and height 40,
        // y is −35 and the image spans −35 to 5 around the baseline.
        bounds = new Bounds(0, descent - height, width, height);
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    @Override
    public void draw(Canvas canvas, float x, float baseline, Bounds lineBounds, StringBuilder selectedTextBuilder,
            HighlightAreas highlightAreas, SelectorState startSelectorState, UbbSelectorPair selectorPair,
            boolean canShowSelect, FUbbParagraphView.DrawableProvider drawableProvider) {
        // The casts drop fractions. The drawable's own bounds are overwritten on each draw with
        // the on-canvas rectangle.
        int left = (int) x;
        int top = (int) (baseline + bounds.getY());
        image.setBounds(left, top, left + (int) bounds.getWidth(), top + (int) bounds.getHeight());
        image.draw(canvas);
    }
}
