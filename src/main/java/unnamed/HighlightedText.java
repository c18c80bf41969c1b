/*
 * Draws a link run in a fixed highlight color. It reuses MeasuredText's drawing of text,
 * highlights and selection, then adds decoration through drawDecoration. It keeps the URL of the
 * AnchorText it was built from so callers can read it back.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

public class HighlightedText extends MeasuredText {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#3399ff");
    private String url;
    private Paint paint2;
    public HighlightedText(String url, CharSegment chars, Paint paint) {
        super(chars, paint);
        this.url = url;
        this.paint2 = paint;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void draw(Canvas canvas, float x, float y, Bounds lineBounds, StringBuilder selectedTextBuilder,
            HighlightAreas highlightAreas, SelectorState startSelectorState, UbbSelectorPair selectorPair,
            boolean canShowSelect, FUbbParagraphView.DrawableProvider drawableProvider) {

        // paint2 is the same Paint the superclass draws with, and the layout shares it across all
        // runs built from one styled text. The color is therefore swapped in place and restored in
        // finally.
        int oldColor = paint2.getColor();
        paint2.setColor(HIGHLIGHT_COLOR);
        try {
            super.draw(canvas, x, y, lineBounds, selectedTextBuilder,
                    highlightAreas, startSelectorState, selectorPair,
                    canShowSelect, drawableProvider);
            drawDecoration(x, y, drawableProvider);
        } finally {
            paint2.setColor(oldColor);
        }
    }
}
