package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

/**
 * Something placed on a TextLine: a text run, an icon or a block. Its bounds are relative to the
 * baseline it is drawn on.
 */
public abstract class LayoutElement extends UbbNode implements Measurable {
    private static final Paint SELECTION_PAINT = new Paint();

    static {
        SELECTION_PAINT.setColor(UbbConstants.SELECTED_COLOR);
        SELECTION_PAINT.setAlpha(0x50);
    }

    /**
     * Chars of text this element holds; 0 for icons and blocks.
     */
    protected int charCount;

    public int getCharCount() {
        return charCount;
    }

    /**
     * Draws the element with its left end at x on the given baseline. lineBounds is the bounds of
     * the line holding it, relative to the same baseline.
     */
    public abstract void draw(Canvas canvas, float x, float baseline, Bounds lineBounds,
            StringBuilder selectedTextBuilder, HighlightAreas highlightAreas, SelectorState startSelectorState,
            UbbSelectorPair selectorPair, boolean canShowSelect, FUbbParagraphView.DrawableProvider drawableProvider);

    /**
     * The paint of a live selection: the selected color, see-through.
     */
    protected Paint getSelectionPaint() {
        return SELECTION_PAINT;
    }

    /**
     * Hands the area this element was drawn at (left end x, baseline y) to the provider, which
     * marks it as a place to click.
     */
    protected void drawDecoration(float x, float y, FUbbParagraphView.DrawableProvider drawableProvider) {
        if (drawableProvider != null) {
            Bounds b = getBounds();
            drawableProvider.addDecoration(this, b.offset(x, y));
        }
    }
}
