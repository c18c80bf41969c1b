package com.vallenix.android.uni.ui.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.TextSizeAware;
import unnamed.ToastUtils2;

/**
 * The material above a question: a {@link MaterialPanel} in its own scroll view, with a handle
 * under it that the user drags to make the material taller or shorter. The layout chosen (scroll
 * top and height) is told to the delegate, which keeps it for every page of the same material.
 */
public class MaterialWrapper extends FbLinearLayout implements TextSizeAware {
    private static final int MIN_HEIGHT = ToastUtils2.dp(60);
    private static final int DEFAULT_HEIGHT = ToastUtils2.dp(200);

    private ScrollView scrollView;
    private MaterialPanel materialPanel;
    private View handleView;
    private Delegate delegate;
    private int height = DEFAULT_HEIGHT;

    /** The page around the wrapper: its heights and the layout kept for the material. */
    public static abstract class Delegate {
        /** The kept {scroll top, height}, or null when none is kept. */
        public abstract int[] getSavedState();

        public abstract int getContainerHeight();

        /** The user set a new layout; broadcast: other pages of the material should follow. */
        public abstract void onStateChanged(int top, int height, boolean broadcast);

        public void attachTo(MaterialWrapper wrapper) {
            wrapper.setDelegate(this);
        }
    }

    public MaterialWrapper(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init(Context context, LayoutInflater inflater, android.util.AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_material_wrapper, this);
        scrollView = findViewById(R.id.scroll_material);
        materialPanel = findViewById(R.id.material_panel);
        handleView = findViewById(R.id.material_handle);
        materialPanel.setScrollView(scrollView);
        handleView.setOnTouchListener(new OnTouchListener() {
            private float startY;
            private int startHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        startHeight = height;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        setContentHeight(startHeight + Math.round(event.getRawY() - startY));
                        return true;
                    case MotionEvent.ACTION_UP:
                        setContentHeight(startHeight + Math.round(event.getRawY() - startY));
                        if (delegate != null) {
                            delegate.onStateChanged(scrollView.getScrollY(), height, true);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Shows the material of the question at an index and restores the layout kept for it. */
    public void render(int courseId, int exerciseId, Question question, QuestionPanel.Mode mode, int arrayIndex) {
        materialPanel.bindMaterial(courseId, arrayIndex, question, mode);
        restore();
    }

    /** Back to the layout kept for the material, else the default height. */
    public void restore() {
        int[] state = delegate == null ? null : delegate.getSavedState();
        if (state != null && state.length >= 2 && state[1] > 0) {
            setContentHeight(state[1]);
            final int top = state[0];
            scrollView.post(() -> scrollView.scrollTo(0, top));
        } else {
            setContentHeight(DEFAULT_HEIGHT);
        }
    }

    /** Gives the material a height for a while (e.g. while the keyboard is up); 0 folds it. */
    public void adjust(int contentHeight) {
        height = Math.max(contentHeight, 0);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.height = height;
        scrollView.setLayoutParams(params);
    }

    /** The height the material's text is shown in. */
    public int getContentHeight() {
        return height;
    }

    public UniUbbView getUbbView() {
        return materialPanel.getMaterialView();
    }

    /** Sets the height, kept between the minimum and what leaves the page room for the question. */
    private void setContentHeight(int contentHeight) {
        int max = delegate == null || delegate.getContainerHeight() <= 0 ? Integer.MAX_VALUE
                : Math.max(MIN_HEIGHT, delegate.getContainerHeight() - MIN_HEIGHT - handleView.getHeight());
        adjust(Math.max(MIN_HEIGHT, Math.min(contentHeight, max)));
    }

    @Override
    public void setFontSize(int fontSize) {
        materialPanel.setFontSize(fontSize);
    }
}
