package unnamed;

import android.graphics.Canvas;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a laid-out paragraph: an indent, then its elements side by side on one baseline. The
 * last line a paragraph may have carries an ellipsis, drawn after its content.
 */
public class TextLine {
    private final List<LayoutElement> elements = new ArrayList<LayoutElement>();
    private final MeasuredText ellipsis;
    private float indent;
    private float maxWidth = Float.MAX_VALUE;

    public TextLine() {
        this(null);
    }

    public TextLine(MeasuredText ellipsis) {
        this.ellipsis = ellipsis;
    }

    public List<LayoutElement> getElements() {
        return elements;
    }

    public void addElement(LayoutElement element) {
        elements.add(element);
    }

    public void setIndent(float indent) {
        this.indent = indent;
    }

    /**
     * The widest this line is drawn; with an ellipsis, content past it is cut.
     */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * The x of an element from the line's left end: the indent plus the widths before it.
     */
    public float getElementX(int index) {
        float x = indent;
        for (int i = 0; i < index; i++) {
            x += elements.get(i).getBounds().getWidth();
        }
        return x;
    }

    /**
     * Width is the indent, the elements and the ellipsis; y is the highest top over the baseline
     * and the height reaches to the lowest bottom.
     */
    public Bounds getBounds() {
        float width = getElementX(elements.size());
        float top = 0;
        float bottom = 0;
        boolean first = true;
        List<Measurable> parts = new ArrayList<Measurable>(elements);
        if (ellipsis != null) {
            parts.add(ellipsis);
            width += ellipsis.getBounds().getWidth();
        }
        for (Measurable part : parts) {
            Bounds b = part.getBounds();
            if (first || b.getY() < top) {
                top = b.getY();
            }
            if (first || b.getY() + b.getHeight() > bottom) {
                bottom = b.getY() + b.getHeight();
            }
            first = false;
        }
        return new Bounds(0, top, width, bottom - top);
    }

    public float getHeight() {
        return getBounds().getHeight();
    }

    /**
     * Draws the line with its left end at x and its top at y. Each element is drawn with
     * startSelectorState naming it (its index as the paragraph index). outerBounds is not used by a
     * line of its own.
     */
    public void draw(Canvas canvas, float x, float y, Bounds outerBounds, StringBuilder selectedTextBuilder,
            HighlightAreas highlightAreas, SelectorState startSelectorState, UbbSelectorPair selectorPair,
            boolean canShowSelect, FUbbParagraphView.DrawableProvider drawableProvider) {
        Bounds bounds = getBounds();
        float baseline = y - bounds.getY();
        float contentEnd = x + getElementX(elements.size());
        float ellipsisX = 0;
        canvas.save();
        if (ellipsis != null) {
            ellipsisX = Math.min(contentEnd, x + maxWidth - ellipsis.getBounds().getWidth());
            canvas.clipRect(x, y, ellipsisX, y + bounds.getHeight());
        }
        for (int i = 0; i < elements.size(); i++) {
            startSelectorState.setParagraphIndex(i);
            elements.get(i).draw(canvas, x + getElementX(i), baseline, bounds, selectedTextBuilder, highlightAreas,
                    startSelectorState, selectorPair, canShowSelect, drawableProvider);
        }
        canvas.restore();
        if (ellipsis != null) {
            ellipsis.draw(canvas, ellipsisX, baseline, bounds, null, null, startSelectorState, null, false, null);
        }
    }
}
