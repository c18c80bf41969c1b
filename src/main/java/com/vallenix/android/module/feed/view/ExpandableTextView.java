/*
 * Shows a block of text that, when it runs past a set number of lines, is cut to that many lines
 * with an action label underneath that switches between the cut and the full text with a height
 * animation. setText marks the view for measuring, and the next onMeasure works out the
 * line-limited layout height (expandedHeight) and the full text height (contentFullHeight). A
 * posted runnable then records collapseOffset, the part of the layout height not used by the text.
 * onClick flips the state flag and runs ExpandAnimation between those heights, writing the layout
 * height and the text's pixel limit on each frame. The flag is true in the line-limited state, and
 * list callers can keep it per position in a SparseBooleanArray.
 */
package com.vallenix.android.module.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.FeedR;
import unnamed.ToastUtils2;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    protected TextView contentView;
    private int maxCollapsedLines;
    private int animDuration;
    /**
     * Whole layout height measured with the text limited to maxCollapsedLines; the animation
     * target when returning to the line-limited state.
     */
    private int expandedHeight;
    /**
     * Layout height minus text height after layout, e.g. 300 - 250 = 50 px used by the rest of the
     * layout; subtracted from each animated height to get the text's max height.
     */
    private int collapseOffset;
    /**
     * Height of all the text including its vertical compound padding; set only when the text has
     * more lines than maxCollapsedLines.
     */
    private int contentFullHeight;
    private float contentTextSize;
    private float contentLineSpacing;
    private int contentTextColor;
    /**
     * True means the text is limited to maxCollapsedLines and the action shows expandText; a new
     * view starts this way.
     */
    private boolean expanded = true;
    /**
     * Set from the start of a click animation until it ends; while it is set,
     * onInterceptTouchEvent takes every touch away from the children.
     */
    private boolean animating;
    private Drawable collapseDrawable;
    private Drawable expandDrawable;

    private int expandCollapseTextColor;
    protected TextView actionView;
    private String expandText;
    private String collapseText;
    private int drawableGravity;
    /**
     * Set by setText and cleared by the next onMeasure, so the multi-pass measuring runs once per
     * new text.
     */
    private boolean needsMeasure;
    private ExpandStateListener expandStateListener;
    /**
     * Caller-owned map from position to state flag; null until the three-argument setText is used.
     */
    private SparseBooleanArray expandStates;
    private int position;

    @SuppressWarnings("FieldCanBeLocal")
    private Runnable offsetUpdater = new Runnable() {
        @Override
        public void run() {
            collapseOffset = getHeight() - contentView.getHeight();
        }
    };

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Forces LL to be always vertical
     */
    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing when the text fits within the limit, because onMeasure leaves the
        // action view GONE then.
        if (actionView.getVisibility() != View.VISIBLE) {
            return;
        }

        expanded = !expanded;
        actionView.setText(expanded ? expandText : collapseText);
        actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? expandDrawable : collapseDrawable, null);
        // Saves the new state so that a recycled view shown again for this position starts in it.
        if (expandStates != null) expandStates.put(position, expanded);

        animating = true;

        Animation animation;
        // Line-limited target: the height recorded by onMeasure.
        if (expanded) {
            animation = new ExpandAnimation(this, getHeight(), expandedHeight);
        } else {
            // Full-text target keeps the non-text part of the layout and swaps the current text
            // height for the full one, e.g. 300 + 600 - 250 = 650 px.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + contentFullHeight - contentView.getHeight());
        }
        // Keeps the last frame's height until onAnimationEnd clears the animation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    // Reports !expanded, so the listener's isExpanded is true once the full text
                    // is shown.
                    expandStateListener.onExpandStateChanged(contentView, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Cancels any running animation before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * Blocks touches to children while the expand/collapse animation runs.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return animating;
    }

    /**
     * You can listen ExpandState by this.
     *
     * @param listener ExpandStateListener
     */
    public void setOnExpandStateChangeListener(@Nullable ExpandStateListener listener) {
        this.expandStateListener = listener;
    }

    /**
     * Set if user doesn't care about the expand state.
     *
     * @param text text
     */
    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;
        contentView.setText(text);
        // TextUtils.isEmpty treats null as empty, so null or "" text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Set if user cares about the expand state.
     *
     * @param text         text
     * @param collapsedMap use this object to save the expand state.
     * @param position     position
     */
    public void setText(@Nullable CharSequence text, @NonNull SparseBooleanArray collapsedMap,
                        int position) {
        this.expandStates = collapsedMap;
        this.position = position;
        // Positions with no saved state default to the line-limited state.
        boolean expanded = collapsedMap.get(position, true);
        // Drops a running or finished animation left over from text this recycled view showed
        // before.
        this.clearAnimation();
        this.expanded = expanded;
        actionView.setText(expanded ? expandText : collapseText);
        actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? expandDrawable : collapseDrawable, null);

        setText(text);
        // Replaces the fixed height written by the animation so the new text can measure freely;
        // this needs the view to already have layout params from a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Nullable
    public CharSequence getText() {
        // Guards calls made before bindViews has found the text child.
        if (contentView == null) {
            return "";
        }

        return contentView.getText();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Children are added here, and contentView and actionView are bound at the end of this
        // method.
        LayoutInflater.from(context).inflate(FeedR.layout.feed_expandable_text_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until setText gets non-empty text.
        setVisibility(View.GONE);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, FeedR.styleable.ExpandableTextView);

        // Defaults when an attribute is absent: 8 lines, 300 ms animation, 16 sp text, line
        // spacing multiplier 1, black text and gravity 2 (end).
        maxCollapsedLines = typedArray.getInt(FeedR.styleable.ExpandableTextView_maxCollapsedLines, 8);
        animDuration = typedArray.getInt(FeedR.styleable.ExpandableTextView_animDuration, 300);

        contentTextSize = typedArray.getDimension(FeedR.styleable.ExpandableTextView_contentTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        contentLineSpacing = typedArray.getFloat(FeedR.styleable.ExpandableTextView_contentLineSpacingMultiplier, 1f);
        contentTextColor = typedArray.getColor(FeedR.styleable.ExpandableTextView_contentTextColor, Color.BLACK);
        expandDrawable = typedArray.getDrawable(FeedR.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = typedArray.getDrawable(FeedR.styleable.ExpandableTextView_collapseDrawable);
        drawableGravity = typedArray.getInt(FeedR.styleable.ExpandableTextView_DrawableAndTextGravity, 2);
        expandText = typedArray.getString(FeedR.styleable.ExpandableTextView_expandText);
        collapseText = typedArray.getString(FeedR.styleable.ExpandableTextView_collapseText);
        expandCollapseTextColor = typedArray.getColor(FeedR.styleable.ExpandableTextView_expandCollapseTextColor, Color.BLACK);

        // Built-in arrow drawables and labels fill in any of these attributes left unset.
        if (null == expandDrawable) {
            expandDrawable = loadDrawable(getContext(), FeedR.drawable.feed_expand_arrow_blue);
        }
        if (null == collapseDrawable) {
            collapseDrawable = loadDrawable(getContext(), FeedR.drawable.feed_collapse_arrow_blue);
        }
        if (null == expandText) {
            expandText = "展开";
        }
        if (null == collapseText) {
            collapseText = "收起";
        }

        // Recycled before bindViews, which only reads the values already copied out of the array.
        typedArray.recycle();
        bindViews();
    }

    /**
     * When all views are created, use this to bind listener
     */
    private void bindViews() {
        // This single params instance is given to both children, so the gravity chosen below
        // applies to the text view as well as the action view.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        contentView = (TextView) findViewById(FeedR.id.expandable_text);
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        contentView.setLineSpacing(0, contentLineSpacing);
        contentView.setBackgroundResource(FeedR.drawable.list_item_bg);
        // The 6 dp bottom padding is counted by measureContentHeight through the compound padding.
        contentView.setPadding(0, 0, 0, ToastUtils2.dpToPx(6));
        contentView.setLayoutParams(params);

        actionView = (TextView) findViewById(FeedR.id.expand_collapse);

        // 0 = start, 1 = center, 2 = end
        if (drawableGravity == 0) {
            params.gravity = Gravity.START;
        } else if (drawableGravity == 1) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else if (drawableGravity == 2) {
            params.gravity = Gravity.END;
        }

        // Values other than 0, 1 and 2 leave the params gravity at its default.
        actionView.setLayoutParams(params);
        actionView.setText(expanded ? expandText : collapseText);
        actionView.setTextColor(expandCollapseTextColor);

        actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? expandDrawable : collapseDrawable, null);
        // 10 px between the label and its arrow drawable.
        actionView.setCompoundDrawablePadding(10);
        actionView.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs bindViews again after inflation from XML; the constructor has already bound once,
        // and this re-applies the same settings with fresh params.
        bindViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // if needn't measure, skip other procedure.
        if (!needsMeasure || this.getVisibility() == GONE) {
            // With no new text or a hidden view, plain measuring keeps the current line limit and
            // action visibility.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 1) hide the view and show full text
        needsMeasure = false;
        // Measuring without the action view and without a line limit gives the real line count.
        actionView.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // re-measure

        // 2) if exceeds collapsed line
        if (contentView.getLineCount() > maxCollapsedLines) {
            // Relies on the text layout built by the measure just above.
            contentFullHeight = measureContentHeight(contentView);

            // The text gets its line limit only in the line-limited state; in the full state it
            // stays unlimited.
            if (expanded) {
                contentView.setMaxLines(maxCollapsedLines);
            }

            actionView.setVisibility(VISIBLE);

            // Measures with the action view shown: the final size in the line-limited state, or a
            // first pass in the full state.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (expanded) {
                // Update the offset once the content view has been laid out.
                contentView.post(offsetUpdater);

                // Recorded while the text is line-limited, so it is the height ExpandAnimation
                // returns to.
                expandedHeight = getMeasuredHeight();
            } else {
                // Records the line-limited height, then measures the full text again.
                contentView.setMaxLines(maxCollapsedLines);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                expandedHeight = getMeasuredHeight();
                contentView.setMaxLines(Integer.MAX_VALUE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                contentView.post(offsetUpdater);
            }
        }
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getActionView() {
        return actionView;
    }

    /**
     * Grows or shrinks the target's height linearly in interpolated time between two values; it
     * reads animDuration, contentView and collapseOffset from the enclosing view.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // E.g. from 300 to 650 at 0.5: 350 * 0.5 + 300 = 475 px layout height; with
            // collapseOffset 50 the text may be 425 px tall.
            final int newHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            // Capping the text in pixels lets lines appear or disappear gradually as the height
            // changes.
            contentView.setMaxHeight(newHeight - collapseOffset);
            // The height is written and layout requested on every frame.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    public interface ExpandStateListener {
        /**
         * Called when the expand state changes after the animation ends.
         *
         * @param textView   textview
         * @param isExpanded isExpanded now
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * API 21 check used by loadDrawable.
     */
    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable loadDrawable(@NonNull Context context, @DrawableRes int resourceId) {
        Resources resources = context.getResources();
        if (isLollipopOrLater()) {
            return resources.getDrawable(resourceId, context.getTheme());
        }
        return resources.getDrawable(resourceId);
    }

    /**
     * Top of the line one past the last, i.e. the bottom of the last line, plus compound padding
     * top and bottom; e.g. lines ending at 540 px with paddings 0 and 18 give 558. The text view
     * must already have been measured so that getLayout has a layout.
     */
    private static int measureContentHeight(@NonNull TextView contentView) {
        Layout layout = contentView.getLayout();
        return layout.getLineTop(contentView.getLineCount()) + (contentView.getCompoundPaddingTop() + contentView.getCompoundPaddingBottom());
    }
}
