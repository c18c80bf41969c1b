package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.Keypoint;

import unnamed.ToastUtils2;

/**
 * A row of the home's keypoint tree: the fold indicator, the keypoint's name, its answered and
 * total questions, the user's capacity on it, and the practice sign.
 */
public class SubjectItemView extends FbLinearLayout {

    /** What the rows ask of their list and tell it. */
    public interface Callback {
        /** Whether the rows take taps at all. */
        boolean isEnabled();

        /** A tap on the row; the flag tells whether the keypoint has sub-keypoints. */
        void onKeypointClick(Keypoint keypoint, boolean b);

        /** A tap on the practice sign; the flag tells whether the keypoint has sub-keypoints. */
        void onPracticeClick(Keypoint keypoint, boolean b);

        /** A disabled keypoint is greyed out and has no practice sign. */
        boolean isKeypointDisabled(Keypoint keypoint);

        /** The rows changed (a row was expanded or folded). */
        void onRefresh();
    }

    /** Image levels of the fold indicator (level_drawable_home_tree_indicator). */
    private static final int LEVEL_LEAF = 0;
    private static final int LEVEL_FOLDED = 1;
    private static final int LEVEL_EXPANDED = 2;

    private ImageView indicatorView;
    private TextView nameView;
    private TextView countView;
    private HomeCapacityProgress capacityView;
    private View continueView;
    private View noQuestionView;
    private View practiceView;

    public SubjectItemView(Context context) {
        super(context);
    }

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        inflater.inflate(R.layout.view_home_subject_item, this, true);
        indicatorView = findViewById(R.id.tree_level_indicator);
        nameView = findViewById(R.id.subject_name);
        countView = findViewById(R.id.text_answer_count);
        capacityView = findViewById(R.id.capacity_progress);
        continueView = findViewById(R.id.continue_practise);
        noQuestionView = findViewById(R.id.no_question_label);
        practiceView = findViewById(R.id.practice_sign_container);
    }

    /**
     * Shows a keypoint at its depth in the tree. A tap on the indicator of a keypoint with
     * sub-keypoints runs toggle; the row's taps go to the callback while it is enabled.
     */
    public void bind(final Keypoint keypoint, int level, boolean expanded, final boolean hasChildren,
                     final Callback callback, final Runnable toggle) {
        setPadding(ToastUtils2.dp2px(16 * level), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        indicatorView.setImageResource(R.drawable.level_drawable_home_tree_indicator);
        indicatorView.setImageLevel(!hasChildren ? LEVEL_LEAF : expanded ? LEVEL_EXPANDED : LEVEL_FOLDED);
        indicatorView.setOnClickListener(v -> {
            if (hasChildren) {
                toggle.run();
                callback.onRefresh();
            }
        });
        nameView.setText(keypoint.getName());
        countView.setText(keypoint.getAnswerCount() + "/" + keypoint.getCount());
        capacityView.setValue(keypoint.getCapacity());
        boolean disabled = callback.isKeypointDisabled(keypoint);
        boolean hasQuestions = keypoint.getCount() > 0;
        setAlpha(disabled ? 0.5f : 1f);
        continueView.setVisibility(keypoint.getAnswerCount() > 0 && keypoint.getAnswerCount() < keypoint.getCount()
                ? VISIBLE : GONE);
        noQuestionView.setVisibility(hasQuestions ? GONE : VISIBLE);
        practiceView.setVisibility(hasQuestions && !disabled ? VISIBLE : GONE);
        practiceView.setOnClickListener(v -> {
            if (callback.isEnabled()) {
                callback.onPracticeClick(keypoint, hasChildren);
            }
        });
        setOnClickListener(v -> {
            if (callback.isEnabled() && !disabled) {
                callback.onKeypointClick(keypoint, hasChildren);
            }
        });
    }
}
