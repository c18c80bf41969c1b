/*
 * A finger-drawing pad laid over a question. setupViews looks up the question's stroke list in a
 * static map keyed by question id, creating an empty one if needed, and hands that same list to a
 * PadView, so whatever is drawn is written straight into the map. The mode bits decide which tool
 * buttons are shown, and selectTool switches the pad between pen and eraser strokes. The bound
 * ScratchListener must be set before the views are built, because setupViews, onActivityCreated
 * and onDestroyView all call it. onActivityCreated adds the back listener and calls onShow;
 * onDestroyView undoes both.
 */
package com.vallenix.android.uni.ui.question.scratch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scratch pad laid over a question: the user draws with a finger, rubs out or clears. What is
 * drawn is kept per question while the app runs, so the pad shows it again over the same question.
 * The mode says which tools the pad offers (a sum of {@link #TOOL_PEN}, {@link #TOOL_ERASER},
 * {@link #TOOL_CLEAR}).
 */
public class ScratchFragment extends BaseFragment {
    /**
     * The tool bits are powers of two so a mode can combine them. For example, 5 = TOOL_PEN |
     * TOOL_CLEAR shows the pen and clear buttons and hides the eraser.
     */
    public static final int TOOL_PEN = 1;
    public static final int TOOL_ERASER = 2;
    public static final int TOOL_CLEAR = 4;

    /** The strokes drawn, per question id. */
    private static final Map<Integer, List<Stroke>> DRAWINGS = new HashMap<>();

    /** Where the pad is and what back does; set with {@link #bindTo} before the pad is added. */
    public static abstract class ScratchListener {
        public void bindTo(ScratchFragment fragment) {
            fragment.listener = this;
        }

        /** The question's position in its sheet, -1 when it has none. */
        public abstract int getPosition();

        public abstract int getQuestionId();

        public abstract void onShow();

        /** True when the back press (or the close button) was handled. */
        public abstract boolean onBackPressed();

        public abstract void onHide();
    }

    @ViewId(R.id.scratch_pad)
    private FrameLayout padContainer;
    @ViewId(R.id.scratch_pen)
    private View penView;
    @ViewId(R.id.scratch_eraser)
    private View eraserView;
    @ViewId(R.id.scratch_clear)
    private View clearView;
    @ViewId(R.id.scratch_close)
    private View closeView;

    private ScratchListener listener;
    /**
     * The default mode is 7, which offers all three tools.
     */
    private int mode = TOOL_PEN | TOOL_ERASER | TOOL_CLEAR;
    private PadView padView;
    /**
     * Kept in a field so that the instance removed in onDestroyView is the same one added in
     * onActivityCreated. It passes each back press to the bound listener, whose answer says
     * whether the press was handled.
     */
    private final FbActivity.OnBackPressedListener backListener = () -> listener.onBackPressed();

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scratch, container, false);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The list is shared by reference between the map and the pad, so strokes drawn now are
        // still there when a pad is made again for the same question id.
        List<Stroke> strokes = DRAWINGS.get(listener.getQuestionId());
        if (strokes == null) {
            strokes = new ArrayList<>();
            DRAWINGS.put(listener.getQuestionId(), strokes);
        }
        padView = new PadView(getContext(), strokes);
        padContainer.addView(padView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        penView.setVisibility((mode & TOOL_PEN) != 0 ? View.VISIBLE : View.GONE);
        eraserView.setVisibility((mode & TOOL_ERASER) != 0 ? View.VISIBLE : View.GONE);
        clearView.setVisibility((mode & TOOL_CLEAR) != 0 ? View.VISIBLE : View.GONE);
        penView.setOnClickListener(v -> selectTool(false));
        eraserView.setOnClickListener(v -> selectTool(true));
        // Clear empties the shared list itself, so the question's stored drawing is gone as well.
        clearView.setOnClickListener(v -> padView.clear());
        closeView.setOnClickListener(v -> listener.onBackPressed());
        // The pad always opens with the pen chosen, whatever tool was used last time.
        selectTool(false);
    }

    /**
     * Only strokes begun after this call use the chosen tool; each stroke keeps the erase flag it
     * started with.
     */
    private void selectTool(boolean erasing) {
        padView.erasing = erasing;
        penView.setSelected(!erasing);
        eraserView.setSelected(erasing);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFbActivity().addOnBackPressedListener(backListener);
        listener.onShow();
    }

    @Override
    public void onDestroyView() {
        // The activity may already be gone when the view is destroyed, hence the null check before
        // removing the back listener.
        FbActivity activity = getFbActivity();
        if (activity != null) {
            activity.removeOnBackPressedListener(backListener);
        }
        listener.onHide();
        super.onDestroyView();
    }

    /** One line drawn, or rubbed out. */
    static class Stroke {
        final Path path = new Path();
        final boolean erase;

        Stroke(boolean erase) {
            this.erase = erase;
        }
    }

    /** The surface drawn on: each stroke follows the finger. */
    static class PadView extends View {
        private final List<Stroke> strokes;
        private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean erasing;

        PadView(Context context, List<Stroke> strokes) {
            super(context);
            this.strokes = strokes;
            // A software layer gives the view its own buffer, so the eraser's CLEAR mode turns
            // only this view's earlier strokes transparent.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            float density = context.getResources().getDisplayMetrics().density;
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeCap(Paint.Cap.ROUND);
            pen.setStrokeJoin(Paint.Join.ROUND);
            // Widths scale with screen density. On a density-2 screen the pen is 6 px wide and the
            // eraser 40 px.
            pen.setStrokeWidth(3 * density);
            pen.setColor(0xFF3C7CFC);
            // The eraser copies the pen's round caps, joins and style, then takes a wider width
            // and the CLEAR mode.
            eraser.set(pen);
            eraser.setStrokeWidth(20 * density);
            eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void clear() {
            strokes.clear();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Strokes are drawn in the order they were made, so an eraser stroke wipes only what
            // came before it, and later pen strokes show over it.
            for (Stroke stroke : strokes) {
                canvas.drawPath(stroke.path, stroke.erase ? eraser : pen);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                // Each touch-down starts a new stroke at the finger with the current tool and
                // appends it to the shared list.
                case MotionEvent.ACTION_DOWN:
                    Stroke stroke = new Stroke(erasing);
                    stroke.path.moveTo(event.getX(), event.getY());
                    strokes.add(stroke);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move extends the last stroke. The emptiness check covers a move with no
                    // stroke in the list, such as after a clear.
                    if (!strokes.isEmpty()) {
                        strokes.get(strokes.size() - 1).path.lineTo(event.getX(), event.getY());
                    }
                    break;
                default:
                    break;
            }
            // The pad redraws after every event, including up and cancel.
            invalidate();
            // Returning true claims the whole gesture, so the view keeps receiving its moves.
            return true;
        }
    }
}
