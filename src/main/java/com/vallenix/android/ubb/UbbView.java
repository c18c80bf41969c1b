/*
 * Parses a UBB string into paragraphs and shows each one as a FUbbParagraphView child of a
 * vertical LinearLayout. setUbb runs the inner Parser, which walks the string once, matching known
 * tags with a regex and collecting plain chars into styled text nodes, and records each
 * paragraph's offset in the plain text so the shared mark list lines up. Style settings held here
 * (paint, line spacing, indent, selectable, highlights) reach every child through configure, both
 * when children are created and, via restyle, after each setter. onMeasure spreads the maxLines
 * budget over the paragraphs and hides those past it. A touch is routed to the paragraph under the
 * down event, and a completed click goes to the element listener or opens a link.
 */
package com.vallenix.android.ubb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AnchorText;
import unnamed.ClickTracker;
import unnamed.ElementData;
import unnamed.HighlightedText;
import unnamed.ParagraphLayout;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StyledText;
import unnamed.SuggestionElement;
import unnamed.TextStyle;
import unnamed.UbbBlock;
import unnamed.UbbIcon;
import unnamed.UbbLineBreak;
import unnamed.UbbMark;
import unnamed.UbbNode;
import unnamed.UbbQuote;

/**
 * Shows UBB markup, one FUbbParagraphView per paragraph laid out by ParagraphLayout. It reads [p],
 * [b], [i], [u], [s], [color=..], [em=..], [url=..], [img], [quote], [br] and [num=..] badges; a
 * line feed starts a new paragraph. A click on a link opens it, a click on a badge goes to the
 * element click listener, and marks color ranges of the plain text.
 */
public class UbbView extends LinearLayout {
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    /**
     * Told of a click on a badge; returns true when it handled the click.
     */
    public interface ElementClickListener {
        boolean onElementClick(UbbBlock element);
    }

    /**
     * One Paint carries the text colour and size for all paragraphs; setters change it and then
     * call restyle so each child is handed it again.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineSpacing;
    private boolean indent = true;
    /**
     * Integer.MAX_VALUE is the "no limit" value that onMeasure checks for exactly.
     */
    private int maxLines = Integer.MAX_VALUE;
    private boolean selectable;
    private HighlightAreas highlightAreas;
    /**
     * The list handed to every paragraph through setMarks; never null, because setMarkList swaps
     * null for an empty list.
     */
    private List<UbbMark> marks = new ArrayList<UbbMark>();
    private ElementClickListener elementClickListener;
    /**
     * The click being tracked in the current gesture; set on ACTION_DOWN and cleared on ACTION_UP
     * or ACTION_CANCEL.
     */
    private ClickTracker clickTracker;

    public UbbView(Context context) {
        this(context, null);
    }

    public UbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        paint.setColor(DEFAULT_TEXT_COLOR);
        // The default size is 16sp, converted to pixels for the current display.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        // The default spacing is 6dp in pixels.
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    public void setUbb(String ubb) {
        // Old paragraphs are removed first, so a second call replaces the content; a null or empty
        // string leaves no children.
        removeAllViews();
        Parser parser = new Parser(ubb == null ? "" : ubb);
        parser.parse();
        for (int i = 0; i < parser.paragraphs.size(); i++) {
            // The index and start offset let the paragraph place marks, whose ranges count over
            // the whole plain text, inside its own text.
            FUbbParagraphView view = new FUbbParagraphView(getContext(), parser.paragraphs.get(i), i,
                    parser.starts.get(i));
            view.setMarks(marks);
            configure(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void configure(FUbbParagraphView view) {
        // The first-line indent is two text sizes in pixels, e.g. a 32px text size gives a 64px
        // indent, or 0 when indenting is off.
        view.setStyle(paint, lineSpacing, indent ? 2 * paint.getTextSize() : 0);
        view.setSelectable(selectable);
        view.setHighlightAreas(highlightAreas);
    }

    private void restyle() {
        // The cast holds because setUbb adds only FUbbParagraphView children; adding any other
        // child view would break restyle and the other loops that cast.
        for (int i = 0; i < getChildCount(); i++) {
            configure((FUbbParagraphView) getChildAt(i));
        }
    }

    /**
     * Whether each paragraph's first line is indented by two chars.
     */
    public void setIndent(boolean indent) {
        this.indent = indent;
        restyle();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        restyle();
    }

    /**
     * The text size in pixels.
     */
    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        restyle();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /**
     * The space above each line, in pixels.
     */
    public void setLineSpace(int lineSpace) {
        this.lineSpacing = lineSpace;
        restyle();
    }

    /**
     * Ranges of the plain text (the text without markup and badges, line feeds counted) to draw
     * on their colors.
     */
    public void setMarkList(List<UbbMark> marks) {
        this.marks = marks == null ? new ArrayList<UbbMark>() : marks;
        // Children already shown get the new list in place without parsing the markup again.
        for (int i = 0; i < getChildCount(); i++) {
            ((FUbbParagraphView) getChildAt(i)).setMarks(this.marks);
        }
    }

    public void setElementClickListener(ElementClickListener listener) {
        this.elementClickListener = listener;
    }

    /**
     * Where the badge was drawn, on the screen, or null when it is not shown.
     */
    public Rect getElementRect(UbbBlock element) {
        // Each child reports the rect in its own coordinates; the first paragraph that has the
        // element wins, and its rect is moved by the child's screen position.
        for (int i = 0; i < getChildCount(); i++) {
            FUbbParagraphView child = (FUbbParagraphView) getChildAt(i);
            Rect rect = child.getElementRect(element);
            if (rect != null) {
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                rect.offset(location[0], location[1]);
                return rect;
            }
        }
        return null;
    }

    /**
     * Draws all paragraphs again, e.g. when the selection changed.
     */
    public void redraw() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only invalidates; nothing is measured again, so use it for changes that do not alter
            // line breaks.
            getChildAt(i).invalidate();
        }
    }

    /**
     * Shows at most this many lines over all paragraphs; Integer.MAX_VALUE for all.
     */
    protected void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // A new limit changes paragraph heights, so layout is requested as well as a redraw.
        requestLayout();
        redraw();
    }

    /**
     * Whether the paragraphs draw the screen's selection and the highlights.
     */
    protected void setSelectable(boolean selectable) {
        this.selectable = selectable;
        restyle();
    }

    protected HighlightAreas getHighlightAreas() {
        return highlightAreas;
    }

    protected void setHighlightAreas(HighlightAreas highlightAreas) {
        this.highlightAreas = highlightAreas;
        restyle();
    }

    /**
     * The shown paragraph under (x, y) of this view, or null.
     */
    protected FUbbParagraphView findParagraph(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // x and y are in this view's coordinates and are compared with the child bounds; GONE
            // children, those cut off by maxLines, are skipped.
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return (FUbbParagraphView) child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width has no size to use, so the screen width stands in for it.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        // Padding is removed so paragraphs break their lines at the content width.
        width -= getPaddingLeft() + getPaddingRight();
        // Budget of lines left; e.g. maxLines 5 with paragraphs of 3, 4 and 2 lines: the first
        // uses 3, leaving 2, the second is cut to 2, leaving 0, and the third is hidden.
        int remaining = maxLines;
        for (int i = 0; i < getChildCount(); i++) {
            FUbbParagraphView child = (FUbbParagraphView) getChildAt(i);
            if (remaining <= 0) {
                child.setVisibility(GONE);
                continue;
            }
            child.setVisibility(VISIBLE);
            // With no limit, every paragraph is laid out in full and the budget never shrinks.
            if (maxLines == Integer.MAX_VALUE) {
                child.limitLines(width, Integer.MAX_VALUE, false);
            } else {
                // The count limitLines returns is taken from the budget; the flag is true for
                // every paragraph but the last.
                remaining -= child.limitLines(width, remaining, i < getChildCount() - 1);
            }
        }
        // Visibility and line limits are settled before the LinearLayout measures the children, so
        // hidden paragraphs take no height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The tracker is chosen only on the down event; later events of the gesture go to it
            // even after the finger leaves the paragraph.
            clickTracker = findClickTracker(event.getX(), event.getY());
        }
        if (clickTracker == null) {
            // With no clickable node under the down event, the gesture gets the LinearLayout's
            // default handling.
            return super.onTouchEvent(event);
        }
        ClickTracker tracker = clickTracker;
        // A click counts only when the tracker reports one and the event point is still inside the
        // node's bounds, which are in this view's coordinates like the event's.
        boolean clicked = tracker.onTouchEvent(event) && tracker.getBounds().contains(event.getX(), event.getY());
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            clickTracker = null;
        }
        if (clicked) {
            onNodeClick(tracker.getNode());
        }
        // Once a node is tracked, the whole gesture is consumed so parents do not also handle it.
        return true;
    }

    private ClickTracker findClickTracker(float x, float y) {
        FUbbParagraphView paragraph = findParagraph(x, y);
        if (paragraph == null) {
            return null;
        }
        // The paragraph tracks in its own coordinates; the bounds are moved back into this view's
        // coordinates so later events can be tested against them.
        ClickTracker local = paragraph.trackClickAt(x - paragraph.getLeft(), y - paragraph.getTop());
        return local == null ? null
                : new ClickTracker(local.getNode(), local.getBounds().offset(paragraph.getLeft(), paragraph.getTop()));
    }

    private void onNodeClick(UbbNode node) {
        if (node instanceof UbbBlock) {
            if (elementClickListener != null) {
                // The listener's boolean result is not used here.
                elementClickListener.onElementClick((UbbBlock) node);
            }
        } else if (node instanceof HighlightedText) {
            openLink(((HighlightedText) node).getUrl());
        }
    }

    /**
     * Web links open in the browser screen; any other link is a route of the app.
     */
    private void openLink(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        RouteRequest.RouterRequestBuilder request = new RouteRequest.RouterRequestBuilder();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            request.path("/browser").param("url", url);
        } else {
            request.path(url);
        }
        Router.getInstance().open(getContext(), request.build());
    }

    /**
     * Turns UBB markup into paragraphs of nodes. Unknown tags stay as text. starts holds, for each
     * paragraph, the offset of its first char in the plain text.
     */
    private static final class Parser {
        /**
         * Group 1 is the slash of a closing tag, group 2 the name and group 3 the value after '=',
         * which cannot hold ']'; e.g. "[color=#f00]" gives name "color" and value "#f00". Names
         * are matched case-sensitively, so "[B]" stays text.
         */
        private static final Pattern TAG =
                Pattern.compile("\\[(/?)(p|b|i|u|s|color|em|url|img|quote|br|num)(?:=([^\\]]*))?\\]");

        /**
         * Parallel with starts: the same index gives a paragraph and its start offset.
         */
        final List<ParagraphLayout> paragraphs = new ArrayList<ParagraphLayout>();
        final List<Integer> starts = new ArrayList<Integer>();

        private final String ubb;
        /**
         * Open quotes and badges; while any is open, nodes go into the innermost one instead of a
         * paragraph.
         */
        private final Deque<UbbBlock> blocks = new ArrayDeque<UbbBlock>();
        /**
         * Parallel with styles: each entry names the tag that pushed the style at the same depth.
         */
        private final Deque<String> styleTags = new ArrayDeque<String>();
        private final Deque<TextStyle> styles = new ArrayDeque<TextStyle>();
        private final StringBuilder text = new StringBuilder();
        private ParagraphLayout paragraph;
        private boolean inLink;
        private String linkUrl;
        /**
         * Non-null only inside [img], where it collects the image source.
         */
        private StringBuilder imageSrc;
        /**
         * Chars inside a badge do not advance position, so badge text is left out of the
         * plain-text offsets.
         */
        private int badgeDepth;
        private int position;
        /**
         * Set after [/p] ends an open paragraph, so a line feed right after it does not add an
         * empty paragraph.
         */
        private boolean afterParagraphEnd;

        Parser(String ubb) {
            this.ubb = ubb;
        }

        void parse() {
            Matcher matcher = TAG.matcher(ubb);
            int i = 0;
            while (i < ubb.length()) {
                char c = ubb.charAt(i);
                // lookingAt on the region anchors the match at i; a '[' that starts no known tag
                // falls through and stays text.
                if (c == '[' && matcher.region(i, ubb.length()).lookingAt()) {
                    onTag(!matcher.group(1).isEmpty(), matcher.group(2), matcher.group(3), matcher.group());
                    i = matcher.end();
                } else {
                    onChar(c);
                    i++;
                }
            }
            // Text left at the end is flushed, then blocks never closed are added innermost first,
            // each into the block around it or the paragraph, so "[quote]a" still shows its quote.
            flush();
            while (!blocks.isEmpty()) {
                addNode(blocks.pop());
            }
        }

        private void onChar(char c) {
            // Inside [img] every char, line feeds included, belongs to the source.
            if (imageSrc != null) {
                imageSrc.append(c);
                return;
            }
            // A carriage return is dropped but still counted, keeping offsets in line with the raw
            // text.
            if (c == '\r') {
                count();
                return;
            }
            // For example, "a\n\nb" gives three paragraphs, "a", an empty one and "b", starting at
            // offsets 0, 2 and 3; inside a block a line feed becomes a line break node instead.
            if (c == '\n') {
                flush();
                if (!blocks.isEmpty()) {
                    addNode(new UbbLineBreak());
                } else if (!afterParagraphEnd) {
                    ensureParagraph();
                    paragraph = null;
                }
                afterParagraphEnd = false;
                count();
                return;
            }
            afterParagraphEnd = false;
            if (blocks.isEmpty()) {
                // Outside any block a char opens a paragraph when none is open; inside a block,
                // the block's paragraph is made when the block itself is added.
                ensureParagraph();
            }
            text.append(c);
            count();
        }

        private void count() {
            // Only text outside badges counts towards plain-text offsets.
            if (badgeDepth == 0) {
                position++;
            }
        }

        private void onTag(boolean closing, String name, String value, String raw) {
            if (imageSrc != null) {
                if (closing && name.equals("img")) {
                    addNode(new UbbIcon(imageSrc.toString().trim()));
                    imageSrc = null;
                } else {
                    // Inside [img], tags other than [/img] are kept as raw text of the source.
                    imageSrc.append(raw);
                }
                return;
            }
            // Each tag ends the current text run first, so the run keeps the style that was in
            // force before the tag.
            flush();
            afterParagraphEnd = false;
            switch (name) {
                case "p":
                    if (!blocks.isEmpty()) {
                        // [p] inside a quote or badge is ignored.
                        break;
                    }
                    if (closing) {
                        afterParagraphEnd = paragraph != null;
                        paragraph = null;
                    } else {
                        // An open paragraph that still has no children is reused, so "[p]" never
                        // leaves an empty paragraph behind.
                        if (paragraph != null && !paragraph.getChildren().isEmpty()) {
                            paragraph = null;
                        }
                        ensureParagraph();
                    }
                    break;
                case "br":
                    if (!closing) {
                        addNode(new UbbLineBreak());
                    }
                    break;
                case "img":
                    if (!closing) {
                        imageSrc = new StringBuilder();
                    }
                    break;
                case "url":
                    // Links do not nest: any [/url] ends the link; with no value, flush uses the
                    // link text as the URL.
                    inLink = !closing;
                    linkUrl = closing ? null : value;
                    break;
                case "quote":
                    if (!closing) {
                        blocks.push(new UbbQuote());
                    } else if (blocks.peek() instanceof UbbQuote) {
                        addNode(blocks.pop());
                    }
                    break;
                case "num":
                    if (!closing) {
                        // Badge text is drawn white through a pushed style, which the matching
                        // close pops again.
                        blocks.push(createBadge(value));
                        badgeDepth++;
                        pushStyle(name, null);
                    } else if (blocks.peek() instanceof SuggestionElement) {
                        popStyle(name);
                        badgeDepth--;
                        addNode(blocks.pop());
                    }
                    break;
                default:
                    // Covers b, i, u, s, color and em.
                    if (closing) {
                        popStyle(name);
                    } else {
                        pushStyle(name, value);
                    }
                    break;
            }
        }

        /**
         * A badge from its value, e.g. "id:1,bgColor:#3c7cfc": the id becomes its data.
         */
        private SuggestionElement createBadge(String value) {
            SuggestionElement badge = new SuggestionElement();
            badge.setLineSpacing(0);
            if (value != null) {
                // Pieces without a colon are skipped, an unparseable colour becomes 0, and a key
                // given twice keeps its last value.
                for (String attribute : value.split(",")) {
                    int colon = attribute.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String key = attribute.substring(0, colon).trim();
                    String v = attribute.substring(colon + 1).trim();
                    if (key.equals("id")) {
                        badge.setData(new ElementData(v));
                    } else if (key.equals("bgColor")) {
                        Integer color = parseColor(v);
                        badge.setBackgroundColor(color == null ? 0 : color);
                    }
                }
            }
            return badge;
        }

        private static Integer parseColor(String value) {
            if (value == null) {
                return null;
            }
            try {
                // A colour the parser rejects yields null, so callers fall back instead of
                // failing.
                return Color.parseColor(value.trim());
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                return null;
            }
        }

        private TextStyle currentStyle() {
            // An empty stack means no tag is open, so the default style applies.
            return styles.isEmpty() ? TextStyle.getDefault() : styles.peek();
        }

        private void pushStyle(String name, String value) {
            // Each style starts as a copy of the current one, so nested tags combine, e.g.
            // "[b][i]x" is bold and italic.
            TextStyle style = new TextStyle(currentStyle());
            switch (name) {
                case "b":
                    style.setBold(true);
                    break;
                case "i":
                    style.setItalic(true);
                    break;
                case "u":
                    style.setUnderline(true);
                    break;
                case "s":
                    style.setStrikeThrough(true);
                    break;
                case "color":
                    if (parseColor(value) != null) {
                        style.setColor(parseColor(value));
                    }
                    break;
                case "num":
                    style.setColor(Color.WHITE);
                    break;
                default:
                    // em: a color resource (@id), a color, or else bold.
                    if (value != null && value.startsWith("@")) {
                        try {
                            style.setSize(Integer.parseInt(value.substring(1)));
                        } catch (NumberFormatException e) {
                            style.setBold(true);
                        }
                    } else if (parseColor(value) != null) {
                        style.setColor(parseColor(value));
                    } else {
                        style.setBold(true);
                    }
                    break;
            }
            styleTags.push(name);
            styles.push(style);
        }

        private void popStyle(String name) {
            // A closing tag with no matching open tag is ignored; otherwise every style above the
            // match is popped too, so in "[b][i]x[/b]y" the "y" is plain.
            if (!styleTags.contains(name)) {
                return;
            }
            while (!styleTags.isEmpty()) {
                styles.pop();
                if (styleTags.pop().equals(name)) {
                    break;
                }
            }
        }

        private void flush() {
            if (text.length() == 0) {
                return;
            }
            StyledText node;
            // Text inside [url] becomes an AnchorText; other text becomes a plain StyledText.
            if (inLink) {
                AnchorText anchor = new AnchorText();
                anchor.setText(text.toString());
                anchor.setUrl(linkUrl != null ? linkUrl : text.toString());
                node = anchor;
            } else {
                node = new StyledText(text.toString());
            }
            // Since every tag flushes first, the current style is the one for the whole run.
            node.setStyle(currentStyle());
            text.setLength(0);
            addNode(node);
        }

        private ParagraphLayout ensureParagraph() {
            if (paragraph == null) {
                paragraph = new ParagraphLayout();
                paragraphs.add(paragraph);
                // The paragraph's start is the plain-text offset reached when it is created.
                starts.add(position);
            }
            return paragraph;
        }

        private void addNode(UbbNode node) {
            if (blocks.isEmpty()) {
                // With no block open, the node goes into the current paragraph, which is created
                // when needed.
                ensureParagraph().addChild(node);
            } else {
                blocks.peek().addChild(node);
            }
        }
    }
}
