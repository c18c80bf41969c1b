/*
 * Renders one numbered answer-card cell and recolours it from a model. setItem (or bind, which
 * fetches the model for an adapter position) shows index+1 as the label. It then picks the
 * background and text colour through the theme plugin, choosing choice-style or judge-style rules
 * by the model's runtime type. The model is kept so applyTheme can redraw the cell with the
 * current theme. Clicks on the inner button are forwarded to the listener stored by
 * setOnClickListener, and the nested model classes carry the index, the marked and unsure flags
 * and an integer state.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

import unnamed.AnswerCardAdapter;
import unnamed.AnswerStatusUtils;
import unnamed.ThemeAware;
import unnamed.ToastUtils2;

public class AnswerItem extends FbRelativeLayout implements ThemeAware {
    /**
     * Cell size in pixels, used by AnswerCard to compute the gaps between cells.
     */
    public static final int size = ToastUtils2.dp(44);
    public static final int gridSize = ToastUtils2.dp(44);
    @ViewId(R.id.btn_answer)
    private TextView button;
    @ViewId(R.id.answer_card_item_unsure)
    private ImageView unsureView;

    private AnswerItemModel model;

    public AnswerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnswerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_answer_item, this);
        Injector.inject(this, this);
        // The listener is read at click time, so one set after init still takes effect; with none
        // set, the click is ignored.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    private OnClickListener clickListener;

    public void bind(AnswerCardAdapter adapter, int position) {
        AnswerItemModel model = adapter.getItem(position);
        setItem(model);
    }

    public void setItem(AnswerItemModel model) {
        this.model = model;
        // The label is one-based: index 0 shows "1".
        String s = String.valueOf(model.getIndex() + 1);
        button.setText(s);
        // Any model that is not a ChoiceItemModel is cast to JudgeItemModel, so a plain
        // AnswerItemModel would throw a ClassCastException here.
        if (model instanceof ChoiceItemModel) {
            applyChoiceState((ChoiceItemModel) model);
        } else {
            applyJudgeState((JudgeItemModel) model);
        }
    }

    private void applyChoiceState(ChoiceItemModel model) {
        int bgResId = 0;
        int colorResId = 0;
        // State 1 is answered, 0 is not answered, and every other value falls to the cannot-answer
        // look; marked picks the marked drawable in each case.
        if (model.getState() == 1) {
            bgResId = model.isMarked() ? R.drawable.answer_btn_answered_marked
                    : R.drawable.answer_btn_answered;
            colorResId = R.color.text_answer_answered;
        } else if (model.getState() == 0) {
            bgResId = model.isMarked() ? R.drawable.answer_btn_not_answered_marked :
                    R.drawable.answer_btn_not_answered;
            colorResId = R.color.text_answer_not_answered;
        } else {
            bgResId = model.isMarked() ? R.drawable.answer_btn_cant_be_answered_marked :
                    R.drawable.answer_btn_cant_be_answered;
            colorResId = R.color.text_answer_cant_answer;
        }
        getThemePlugin().applyBackground(button, bgResId).applyTextColor(button, colorResId);
        // Only choice items show the unsure icon; otherwise it is set to GONE so it takes no
        // space.
        if (model.isUnsure()) {
            getThemePlugin().applyImageResource(unsureView, R.drawable.question_unsure_selected);
            unsureView.setVisibility(VISIBLE);
        } else {
            unsureView.setVisibility(GONE);
        }
    }

    private void applyJudgeState(JudgeItemModel model) {
        int bgResId = 0;
        int colorResId = 0;
        // Unanswered and cannot-answer share the same backgrounds and differ only in text colour.
        if (AnswerStatusUtils.isUnanswered(model.getState())) {
            bgResId = model.isMarked() ? R.drawable.answer_btn_cant_be_answered_marked
                    : R.drawable.answer_btn_cant_be_answered;
            colorResId = R.color.text_answer_not_answered;
        } else if (AnswerStatusUtils.isCantAnswer(model.getState())) {
            bgResId = model.isMarked() ? R.drawable.answer_btn_cant_be_answered_marked :
                    R.drawable.answer_btn_cant_be_answered;
            colorResId = R.color.text_answer_cant_answer;
        } else {
            // For answered items the background shows the result: right, wrong, or any other
            // answered state as half, each with a marked variant.
            if (model.isMarked()) {
                if (AnswerStatusUtils.isRight(model.getState())) {
                    bgResId = R.drawable.answer_btn_right_marked;
                } else if (AnswerStatusUtils.isWrong(model.getState())) {
                    bgResId = R.drawable.answer_btn_wrong_marked;
                } else {
                    bgResId = R.drawable.answer_btn_half_marked;
                }
            } else {
                if (AnswerStatusUtils.isRight(model.getState())) {
                    bgResId = R.drawable.answer_btn_right;
                } else if (AnswerStatusUtils.isWrong(model.getState())) {
                    bgResId = R.drawable.answer_btn_wrong;
                } else {
                    bgResId = R.drawable.answer_btn_half;
                }
            }
            colorResId = R.color.text_answer_answered;
        }
        getThemePlugin().applyBackground(button, bgResId).applyTextColor(button, colorResId);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void applyTheme() {
        if (model != null)
            setItem(model);
    }

    /**
     * Fields shared by both cell kinds: index is fixed at construction, while marked and unsure
     * default to false.
     */
    public static class AnswerItemModel {
        private final int index;
        private boolean unsure;
        private boolean marked;

        public AnswerItemModel(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public boolean isMarked() {
            return marked;
        }

        public void setMarked(boolean marked) {
            this.marked = marked;
        }

        public boolean isUnsure() {
            return unsure;
        }

        public void setUnsure(boolean unsure) {
            this.unsure = unsure;
        }
    }

    public static class JudgeItemModel extends AnswerItemModel {
        private int state;

        public JudgeItemModel(int index) {
            super(index);
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }


    public static class ChoiceItemModel extends AnswerItemModel {
        private int state;

        public ChoiceItemModel(int index) {
            super(index);
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
