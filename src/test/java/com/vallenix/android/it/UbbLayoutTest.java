/*
 * Tests how UBB markup is laid out, selected, highlighted and clicked, by putting a UbbView in a
 * Robolectric activity at a fixed pixel width. MeasuringPaint is installed as the Paint shadow for
 * every test in the class. It makes text wrap at the width and gives each line a height. show()
 * adds the view to the screen, measures it and lays it out. draw() then replays each visible
 * paragraph onto a Drawing canvas. The canvas records every text run and rectangle, shifted by
 * that paragraph's offset. The tests assert on those records, and tap() and longPress() aim at the
 * centres of the recorded runs.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.uni.ui.UniUbbView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** UBB markup laid out, selected, highlighted and clicked in a screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UbbLayoutTest.MeasuringPaint.class)
public class UbbLayoutTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so setContentView in show()
        // has a resumed window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void longText_breaksWithinTheWidth_neverBeforeAChineseComma_norInsideAnEnglishWord() {
        // Indent is turned off so the first line starts at x 0 and the 60-character count in the
        // comment below holds.
        UbbView view = new UbbView(activity);
        view.setIndent(false);
        // 60 chars fit a line: the 61st is the comma, then the word's 4th letter.
        view.setUbb(repeat("中", 60) + "，文文文文文\n" + repeat("中", 57) + "internationalization");

        Drawing drawing = show(view, 60);

        // With one-pixel characters, the 60th 中 moves down with the comma, because a line may not
        // start with "，". That leaves 59 on the first line. After 57 中 only 3 pixels remain, so
        // the 20-letter word goes whole onto its own line.
        assertEquals(Arrays.asList(repeat("中", 59), "中，文文文文文", repeat("中", 57), "internationalization"),
                drawing.lines());
        // Every run's right edge, x plus its measured width, must stay within the 60 px the view
        // was given.
        for (Drawing.Run run : drawing.runs) {
            assertTrue(run.text + " ends at " + run.right(), run.right() <= 60);
        }
    }

    @Test
    public void highlight_keepsTheLongPressedSelection_untilOtherContentIsShown() {
        UniUbbView view = new UniUbbView(activity);
        view.render(1, "一二三四五六七八九十");
        Drawing.Run run = show(view, 300).runs.get(0);
        // The ten characters are drawn as one run, so width / 10 is one character's width and
        // pressedX is the left edge of the fourth character.
        float pressedX = run.x + 3 * run.width / 10;

        // The press lands half a character inside the fourth character. Vertically it is half a
        // text size above the baseline, which is the middle of the glyph box that MeasuringPaint's
        // ascent gives.
        longPress(view, pressedX + 0.5f * run.width / 10, run.baseline - run.size / 2);
        List<Drawing.Shape> selection = draw(view).rects;
        assertEquals(1, selection.size());
        // The long-press selection is drawn as a single rectangle starting at the pressed
        // character, in a colour other than the highlight yellow.
        assertNotEquals(YELLOW, selection.get(0).color);
        assertEquals(pressedX, selection.get(0).rect.left, 0.01);

        view.highlight();
        List<Drawing.Shape> highlight = draw(view).rects;
        assertEquals(1, highlight.size());
        assertEquals(YELLOW, highlight.get(0).color);
        // Highlighting keeps the exact rectangle of the selection and only changes its colour.
        assertEquals(selection.get(0).rect, highlight.get(0).rect);

        // Rendering again with a different first argument but the same text leaves nothing drawn
        // as a rectangle, so the highlight is gone.
        view.render(2, "一二三四五六七八九十");
        assertTrue(show(view, 300).rects.isEmpty());
    }

    @Test
    public void clickOnLink_opensItThroughTheRouter() {
        UniUbbView view = new UniUbbView(activity);
        view.render(1, "请看[url=https://example.com/a]网页[/url]和[url=/course/7]课程[/url]");
        Drawing drawing = show(view, 300);

        // Tapping plain text must not reach the router, so its log tag stays empty.
        tap(view, drawing.run("请看"));
        assertTrue(ShadowLog.getLogsForTag("Router").isEmpty());
        tap(view, drawing.run("网页"));
        assertEquals("https://example.com/a", AppTestSupport.browsedUrl());
        // An absolute URL goes to the browser. A path with no scheme is handed to the router,
        // which is checked through its log line.
        tap(view, drawing.run("课程"));
        assertTrue(routed("/course/7"));
    }

    /** UbbSelectorPair.HighlightColor.YELLOW as drawn. */
    private static final int YELLOW = 0x66FFC300;

    private static boolean routed(String path) {
        // Matches any Router log message that ends with "route " plus the path, whatever comes
        // before it.
        return ShadowLog.getLogsForTag("Router").stream().anyMatch(log -> log.msg.endsWith("route " + path));
    }

    private static String repeat(String s, int times) {
        // Returns s repeated the given number of times. It is empty when times is zero or
        // negative.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < times; i++) {
            out.append(s);
        }
        return out.toString();
    }

    /** Shows the view in the screen at that width, lays it out and draws it. */
    private Drawing show(UbbView view, int width) {
        // The width is set through the layout params and the height wraps the content. The
        // explicit measure below repeats the same width.
        activity.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the work posted to the main looper by setContentView, so the view is attached
        // before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The height spec is UNSPECIFIED, so the measured height comes from the lines the text
        // wraps into at this width.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return draw(view);
    }

    /** Draws each shown paragraph where the view puts it, as the view's own drawing does. */
    private static Drawing draw(UbbView view) {
        // Bitmap.createBitmap rejects a zero height, so a view that has not been laid out still
        // gets a one-pixel-high canvas.
        Drawing drawing = new Drawing(view.getWidth(), Math.max(1, view.getHeight()));
        for (int i = 0; i < view.getChildCount(); i++) {
            View paragraph = view.getChildAt(i);
            // Hidden paragraphs are skipped, so their text never shows up in runs or lines().
            if (paragraph.getVisibility() == View.VISIBLE) {
                // The child draws in its own coordinates on an untranslated canvas. The Drawing
                // adds the child's left and top to every record, so the recorded runs land in the
                // UBB view's coordinates.
                drawing.dx = paragraph.getLeft();
                drawing.dy = paragraph.getTop();
                paragraph.draw(drawing);
            }
        }
        return drawing;
    }

    private static void tap(View view, Drawing.Run run) {
        // Aims at the horizontal centre of the run and half a text size above its baseline, the
        // same point longPress uses.
        float x = run.x + run.width / 2;
        float y = run.baseline - run.size / 2;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after it went down, which is under the long-press timeout, so the
        // view handles the gesture as a click.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the click posted to the main looper before the test checks the browser or
        // the router.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the press 100 ms past the system long-press timeout, letting the pending
        // long-press callback fire while the finger is still down.
        advance(ViewConfiguration.getLongPressTimeout() + 100);
        // The up event carries the advanced uptime as its event time, so its timestamp matches the
        // clock after the wait.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A canvas that keeps the texts and rectangles drawn on it, in the UBB view's coordinates. */
    private static final class Drawing extends Canvas {
        /**
         * One drawText call. It holds the text, its left x and baseline in view coordinates, the
         * width the paint measured and the paint's text size.
         */
        static final class Run {
            final String text;
            final float x;
            final float baseline;
            final float width;
            final float size;

            Run(String text, float x, float baseline, float width, float size) {
                this.text = text;
                this.x = x;
                this.baseline = baseline;
                this.width = width;
                this.size = size;
            }

            float right() {
                return x + width;
            }
        }

        /**
         * One drawRect call. It holds the rectangle in view coordinates and the paint's colour at
         * the time it was drawn.
         */
        static final class Shape {
            final RectF rect;
            final int color;

            Shape(RectF rect, int color) {
                this.rect = rect;
                this.color = color;
            }
        }

        final List<Run> runs = new ArrayList<>();
        final List<Shape> rects = new ArrayList<>();

        Drawing(int width, int height) {
            // The canvas is backed by a real bitmap of the view's size, so the super calls below
            // have a target to draw into.
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        /** Where the paragraph being drawn lies in the view. */
        float dx;
        float dy;

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            // The width comes from the drawing paint's measureText. Under MeasuringPaint's parent
            // shadow that is one pixel per character.
            runs.add(new Run(new String(text, index, count), x + dx, y + dy,
                    paint.measureText(text, index, count), paint.getTextSize()));
            super.drawText(text, index, count, x, y, paint);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Both corners are shifted by the paragraph offset, so a selection rect can be
            // compared with a run's x in the same coordinates.
            rects.add(new Shape(new RectF(left + dx, top + dy, right + dx, bottom + dy), paint.getColor()));
            super.drawRect(left, top, right, bottom, paint);
        }

        Run run(String text) {
            // Returns the first run whose text is exactly equal to the argument. If none matches
            // it throws an AssertionError naming the text, so a test fails instead of getting
            // null.
            return runs.stream().filter(r -> r.text.equals(text)).findFirst()
                    .orElseThrow(() -> new AssertionError(text + " not drawn"));
        }

        /** The text drawn on each baseline, top to bottom. */
        List<String> lines() {
            // A TreeMap keyed by baseline orders the lines top to bottom. Runs whose baselines are
            // exactly equal floats count as one line.
            Map<Float, List<Run>> byBaseline = new TreeMap<>();
            for (Run run : runs) {
                byBaseline.computeIfAbsent(run.baseline, b -> new ArrayList<>()).add(run);
            }
            return byBaseline.values().stream()
                    .map(line -> line.stream().sorted((a, b) -> Float.compare(a.x, b.x))
                            .map(r -> r.text).collect(Collectors.joining()))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Robolectric's legacy Paint measures a char 1 px wide, but it fits any text in any width, gives
     * text no height and loses the text size when copied; this one breaks text at the width and gives
     * it the height of its text size, as a device does.
     */
    @Implements(Paint.class)
    public static class MeasuringPaint extends ShadowPaint {
        @RealObject
        private Paint paint;

        @Implementation
        protected void __constructor__(Paint other) {
            // The super copy constructor drops the text size, so it is copied across explicitly.
            // Otherwise copied paints would measure and lay out at the default size.
            super.__constructor__(other);
            paint.setTextSize(other.getTextSize());
        }

        @Implementation
        protected int breakText(char[] text, int index, int count, float maxWidth, float[] measuredWidth) {
            // Greedy fit: characters are added one at a time while the running width stays within
            // maxWidth. With one-pixel characters and maxWidth 60, it returns 60 and the 61st is
            // left out. A count of zero or a maxWidth below one character returns 0.
            int fit = 0;
            float width = 0;
            while (fit < count && width + paint.measureText(text, index + fit, 1) <= maxWidth) {
                width += paint.measureText(text, index + fit, 1);
                fit++;
            }
            // The width actually used is reported only when the caller passed an array for it.
            if (measuredWidth != null) {
                measuredWidth[0] = width;
            }
            return fit;
        }

        @Implementation
        protected float getFontMetrics(Paint.FontMetrics metrics) {
            if (metrics != null) {
                // Ascent is the full text size above the baseline and descent a quarter of it
                // below. Size 16 gives -16 and 4.
                metrics.top = metrics.ascent = -paint.getTextSize();
                metrics.bottom = metrics.descent = paint.getTextSize() / 4;
            }
            // The returned line spacing is descent minus ascent. For size 16 that is 16 × 5 / 4 =
            // 20, and it is returned even when metrics is null.
            return paint.getTextSize() * 5 / 4;
        }
    }
}
