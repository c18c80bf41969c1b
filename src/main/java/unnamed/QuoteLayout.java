/*
 * Gives a quote block its left bar: the inset reserves room for the bar plus padding, and drawing
 * adds the bar over whatever background the base layout paints.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.vallenix.android.common.ubb.view.FUbbParagraphView;

/**
 * A UbbQuote laid out across the whole paragraph width, its content set off by a bar on the left.
 */
public class QuoteLayout extends BlockLayout {
    private static final int BAR_COLOR = 0xFFDDDDDD;

    public QuoteLayout(UbbQuote quote, float width, FUbbParagraphView.ImageProvider provider, Paint paint,
            Context context) {
        super(quote, width, provider, paint);
        quote.setContext(context);
    }

    private float getBarWidth() {
        return UbbConstants.ITEM_PADDING;
    }

    @Override
    protected float getInset() {
        // The bar width plus two paddings; since the bar is itself one ITEM_PADDING wide, a
        // padding of p gives an inset of 3p.
        return getBarWidth() + 2 * UbbConstants.ITEM_PADDING;
    }

    @Override
    protected boolean fillsWidth() {
        return true;
    }

    @Override
    protected void drawBackground(Canvas canvas, RectF area) {
        super.drawBackground(canvas, area);
        Paint bar = new Paint();
        bar.setColor(BAR_COLOR);
        // The bar is drawn after the base background so that it is not painted over, and it spans
        // the area's full height.
        canvas.drawRect(area.left, area.top, area.left + getBarWidth(), area.bottom, bar);
    }
}
