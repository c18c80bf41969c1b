package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

/**
 * A UbbBlock laid out as one inline box: its content as a paragraph inside a padding of
 * UbbConstants.ITEM_PADDING, on its background color, with its first line on the baseline of the
 * line around it. A block with data is a place to click.
 */
public class BlockLayout extends LayoutElement {
    private final UbbBlock block;
    private final float width;
    private final FUbbParagraphView.ImageProvider provider;
    private final Paint paint;
    private Bounds bounds;

    public BlockLayout(UbbBlock block, float width, FUbbParagraphView.ImageProvider provider, Paint paint) {
        this.block = block;
        this.width = width;
        this.provider = provider;
        this.paint = paint;
    }

    public UbbBlock getBlock() {
        return block;
    }

    /**
     * Space between the box's left edge and its content.
     */
    protected float getInset() {
        return UbbConstants.ITEM_PADDING;
    }

    /**
     * Whether the box takes the whole width instead of its content's width.
     */
    protected boolean fillsWidth() {
        return false;
    }

    @Override
    public Bounds getBounds() {
        if (bounds == null) {
            float padding = UbbConstants.ITEM_PADDING;
            float inner = Math.max(width - getInset() - padding, 0);
            block.setWidth(inner);
            block.layout(paint, provider, Integer.MAX_VALUE, new LayoutConfig(inner, 0));
            Bounds content = block.measure();
            float firstTop = block.getLines().isEmpty() ? 0 : block.getLines().get(0).getBounds().getY();
            float boxWidth = fillsWidth() ? width : content.getWidth() + getInset() + padding;
            bounds = new Bounds(0, firstTop - padding, boxWidth, content.getHeight() + 2 * padding);
        }
        return bounds;
    }

    @Override
    public void draw(Canvas canvas, float x, float baseline, Bounds lineBounds, StringBuilder selectedTextBuilder,
            HighlightAreas highlightAreas, SelectorState startSelectorState, UbbSelectorPair selectorPair,
            boolean canShowSelect, final FUbbParagraphView.DrawableProvider drawableProvider) {
        Bounds b = getBounds();
        float top = baseline + b.getY();
        drawBackground(canvas, new RectF(x, top, x + b.getWidth(), top + b.getHeight()));
        // The content is drawn in its own coordinates, with its first line one line spacing down.
        final float dx = x + getInset();
        final float dy = top + UbbConstants.ITEM_PADDING - block.getLineSpacing();
        FUbbParagraphView.DrawableProvider moved = drawableProvider == null ? null
                : (element, area) -> drawableProvider.addDecoration(element, area.offset(dx, dy));
        canvas.save();
        canvas.translate(dx, dy);
        block.draw(canvas, null, null, new SelectorState(), null, false, moved);
        canvas.restore();
        if (block.getData() != null) {
            drawDecoration(x, baseline, drawableProvider);
        }
    }

    protected void drawBackground(Canvas canvas, RectF area) {
        if (block.getBackgroundColor() != 0) {
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(block.getBackgroundColor());
            float radius = area.height() / 2;
            canvas.drawRoundRect(area, radius, radius, background);
        }
    }
}
