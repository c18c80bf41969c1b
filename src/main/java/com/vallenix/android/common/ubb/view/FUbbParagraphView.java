package com.vallenix.android.common.ubb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.BlockLayout;
import unnamed.Bounds;
import unnamed.ClickTracker;
import unnamed.ImageCache;
import unnamed.LayoutConfig;
import unnamed.LayoutElement;
import unnamed.MeasuredText;
import unnamed.ParagraphLayout;
import unnamed.SelectorState;
import unnamed.TextLine;
import unnamed.UbbIcon;
import unnamed.UbbMark;
import unnamed.UbbNode;

/**
 * Shows one UBB paragraph: lays it out with ParagraphLayout at the view's width (cut to a number of
 * lines with an ellipsis when asked), draws it over its marks with its highlights and selection,
 * and keeps where its links and badges were drawn so they can be clicked.
 */
public class FUbbParagraphView extends View {
    private static final String TAG = "FUbbParagraphView";
    private static final int IMAGE_PLACEHOLDER_COLOR = 0xFFEEEEEE;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The views waiting for each image whose fetch is running. */
    private static final Map<String, List<FUbbParagraphView>> LOADING = new HashMap<String, List<FUbbParagraphView>>();

    /**
     * Gives the image of an icon when the paragraph is laid out; its bounds are the size the icon
     * takes on the line.
     */
    public interface ImageProvider {
        Drawable getImage(UbbIcon icon);
    }

    /**
     * Takes the area, in the paragraph view's coordinates, of each clickable element (a link or a
     * block with data) as it is drawn.
     */
    public interface DrawableProvider {
        void addDecoration(LayoutElement element, Bounds area);
    }

    private interface RunVisitor {
        /**
         * Returns true to stop the walk.
         */
        boolean visit(MeasuredText run, int line, int element, float x, float top, float height, int textOffset);
    }

    private final ParagraphLayout paragraph;
    private final int index;
    private final int textStart;
    private final List<Pair<LayoutElement, Bounds>> decorations = new ArrayList<Pair<LayoutElement, Bounds>>();
    private final DrawableProvider decorationCollector =
            (element, area) -> decorations.add(new Pair<LayoutElement, Bounds>(element, area));
    private final ImageProvider imageProvider = this::loadImage;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineSpacing;
    private float indent;
    private int maxLine = Integer.MAX_VALUE;
    private boolean followed;
    private int laidOutWidth = -1;
    private List<UbbMark> marks = Collections.emptyList();
    private boolean selectable;
    private HighlightAreas highlightAreas;

    /**
     * index is the paragraph's place in its UBB view; textStart is the offset of its first char in
     * the view's plain text, which marks refer to.
     */
    public FUbbParagraphView(Context context, ParagraphLayout paragraph, int index, int textStart) {
        super(context);
        this.paragraph = paragraph;
        this.index = index;
        this.textStart = textStart;
    }

    /**
     * The base paint, the space above each line and the first-line indent; lays out anew.
     */
    public void setStyle(Paint paint, float lineSpacing, float indent) {
        this.paint = paint;
        this.lineSpacing = lineSpacing;
        this.indent = indent;
        relayout();
    }

    public void setMarks(List<UbbMark> marks) {
        this.marks = marks == null ? Collections.<UbbMark>emptyList() : marks;
        invalidate();
    }

    /**
     * A selectable paragraph draws the screen's selection and these highlights.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        invalidate();
    }

    public void setHighlightAreas(HighlightAreas highlightAreas) {
        this.highlightAreas = highlightAreas;
        invalidate();
    }

    private void relayout() {
        laidOutWidth = -1;
        requestLayout();
        invalidate();
    }

    /**
     * Lays the paragraph out at the width with at most maxLine lines; when it has more, or when it
     * fills them and more text follows in other paragraphs, the last line ends in an ellipsis.
     * Returns the lines it takes (a blank paragraph takes one).
     */
    public int limitLines(int width, int maxLine, boolean followed) {
        if (maxLine != this.maxLine || followed != this.followed) {
            this.maxLine = maxLine;
            this.followed = followed;
            laidOutWidth = -1;
        }
        ensureLayout(width);
        return Math.max(paragraph.getLines().size(), 1);
    }

    /**
     * Below three chars of width nothing is laid out: a char wider than the line could never be
     * placed, and the line breaker would give empty runs without end.
     */
    private void ensureLayout(int width) {
        if (width == laidOutWidth) {
            return;
        }
        laidOutWidth = width;
        if (width < 3 * paint.getTextSize()) {
            paragraph.getLines().clear();
            return;
        }
        paragraph.setContext(getContext());
        paragraph.setWidth(width);
        paragraph.setLineSpacing(lineSpacing);
        paragraph.layout(paint, imageProvider, Integer.MAX_VALUE, new LayoutConfig(width, indent));
        int lines = paragraph.getLines().size();
        if (lines > maxLine || (followed && lines == maxLine)) {
            paragraph.layout(paint, imageProvider, maxLine, new LayoutConfig(width, indent));
        }
        paragraph.reloadImages();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        ensureLayout(width);
        float height;
        if (paragraph.getLines().isEmpty()) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            height = fm.descent - fm.ascent + lineSpacing;
        } else {
            height = paragraph.measure().getHeight() + lineSpacing;
        }
        setMeasuredDimension(width, resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        decorations.clear();
        drawMarks(canvas);
        SelectorState place = new SelectorState();
        place.setBlockIndex(index);
        UbbSelectorPair pair = selectable ? UbbSelectorPair.getInstance(getContext()) : null;
        boolean showSelection = pair != null && pair.isSelectorVisible() && pair.isOwnedBy(getParent());
        paragraph.draw(canvas, null, highlightAreas, place, pair, showSelection, decorationCollector);
    }

    private void drawMarks(final Canvas canvas) {
        if (marks.isEmpty()) {
            return;
        }
        final Paint markPaint = new Paint();
        walkRuns((run, line, element, x, top, height, textOffset) -> {
            int runStart = textStart + textOffset;
            for (UbbMark mark : marks) {
                int from = Math.max(mark.start - runStart, 0);
                int to = Math.min(mark.end - runStart, run.getCharCount());
                if (from < to) {
                    Pair<Float, Float> last = run.getOffsetsAt(to - 1);
                    markPaint.setColor(mark.color);
                    canvas.drawRect(x + run.getOffsetsAt(from).first, top, x + last.first + last.second,
                            top + height, markPaint);
                }
            }
            return false;
        });
    }

    /**
     * Visits the text runs in reading order with where they are drawn: left x, line top and height,
     * and the offset of their first char in the paragraph's text.
     */
    private void walkRuns(RunVisitor visitor) {
        float top = paragraph.getLineSpacing();
        int offset = 0;
        List<TextLine> lines = paragraph.getLines();
        for (int l = 0; l < lines.size(); l++) {
            TextLine line = lines.get(l);
            float height = line.getHeight();
            List<LayoutElement> elements = line.getElements();
            for (int e = 0; e < elements.size(); e++) {
                if (elements.get(e) instanceof MeasuredText) {
                    MeasuredText run = (MeasuredText) elements.get(e);
                    if (visitor.visit(run, l, e, line.getElementX(e), top, height, offset)) {
                        return;
                    }
                    offset += run.getCharCount();
                }
            }
            top += height + paragraph.getLineSpacing();
        }
    }

    /**
     * Starts the screen's selection at the char under (x, y), spanning about three chars. Returns
     * false when no text is there.
     */
    public boolean selectAt(final float x, final float y) {
        final boolean[] selected = new boolean[1];
        final float spacing = paragraph.getLineSpacing();
        walkRuns((run, line, element, runX, top, height, textOffset) -> {
            boolean inLine = y >= top - spacing && y < top + height;
            boolean inRun = x >= runX && x < runX + run.getBounds().getWidth();
            if (!inLine || !inRun || run.getCharCount() == 0) {
                return false;
            }
            Pair<Integer, Pair<Float, Float>> at = run.findCharIndexAt(x - runX);
            SelectorState state = new SelectorState();
            state.setBlockIndex(index);
            state.setSectionIndex(line);
            state.setParagraphIndex(element);
            state.setCharIndex(at.first);
            state.setCharWidth(at.second.second);
            state.setTextOffset(textOffset + at.first);
            run.updateSelection(getContext(), state);
            selected[0] = true;
            return true;
        });
        invalidate();
        return selected[0];
    }

    private static UbbNode nodeOf(LayoutElement element) {
        return element instanceof BlockLayout ? ((BlockLayout) element).getBlock() : element;
    }

    /**
     * A tracker for the clickable element drawn at (x, y), or null. Its node is the link run, or
     * the block for a block.
     */
    public ClickTracker trackClickAt(float x, float y) {
        for (Pair<LayoutElement, Bounds> decoration : decorations) {
            if (decoration.second.contains(x, y)) {
                return new ClickTracker(nodeOf(decoration.first), decoration.second);
            }
        }
        return null;
    }

    /**
     * Where the clickable node was last drawn, in this view's coordinates, or null.
     */
    public Rect getElementRect(UbbNode node) {
        for (Pair<LayoutElement, Bounds> decoration : decorations) {
            if (nodeOf(decoration.first) == node) {
                Bounds b = decoration.second;
                return new Rect((int) b.getX(), (int) b.getY(), (int) Math.ceil(b.getX() + b.getWidth()),
                        (int) Math.ceil(b.getY() + b.getHeight()));
            }
        }
        return null;
    }

    /**
     * The icon's image from the image cache, shrunk to the paragraph width; while it is not there,
     * a grey square of the text height, and it is fetched to lay the paragraph out again.
     */
    private Drawable loadImage(UbbIcon icon) {
        String src = icon.getSrc();
        Bitmap bitmap = src.isEmpty() ? null : ImageCache.getInstance().getBitmap(src);
        Drawable image;
        float width;
        float height;
        if (bitmap != null) {
            image = new BitmapDrawable(getResources(), bitmap);
            width = image.getIntrinsicWidth();
            height = image.getIntrinsicHeight();
        } else {
            image = new ColorDrawable(IMAGE_PLACEHOLDER_COLOR);
            Paint.FontMetrics fm = paint.getFontMetrics();
            width = height = fm.descent - fm.ascent;
            fetch(src);
        }
        if (laidOutWidth > 0 && width > laidOutWidth) {
            height = height * laidOutWidth / width;
            width = laidOutWidth;
        }
        image.setBounds(0, 0, Math.round(width), Math.round(height));
        return image;
    }

    private void fetch(final String src) {
        if (!src.startsWith("http://") && !src.startsWith("https://")) {
            return;
        }
        synchronized (LOADING) {
            List<FUbbParagraphView> waiting = LOADING.get(src);
            if (waiting != null) {
                if (!waiting.contains(this)) {
                    waiting.add(this);
                }
                return;
            }
            LOADING.put(src, new ArrayList<FUbbParagraphView>(Collections.singletonList(this)));
        }
        new Thread(() -> {
            boolean loaded = false;
            try (Response response = CLIENT.newCall(new Request.Builder().url(src).build()).execute()) {
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (response.isSuccessful() && bitmap != null) {
                    ImageCache.getInstance().save(src, bitmap);
                    loaded = true;
                } else {
                    Log.w(TAG, "no image at " + src);
                }
            } catch (IOException e) {
                Log.w(TAG, "image not fetched: " + src, e);
            } finally {
                final List<FUbbParagraphView> views;
                synchronized (LOADING) {
                    views = LOADING.remove(src);
                }
                if (loaded) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for (FUbbParagraphView view : views) {
                            view.relayout();
                        }
                    });
                }
            }
        }, "ubb-image").start();
    }
}
