/*
 * Shows an exercise report as a grid of answer items, five per row, inside an inflated layout that
 * holds an AnswerCard. showReport wraps the report in a CardAdapter, which takes the item count
 * from the report but hands each item's model and each click to a Delegate. The Delegate must be
 * attached through setDelegate or Delegate.bind before the card asks for items or reports clicks,
 * because the adapter reads the delegate field with no null check.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.ui.question.AnswerCard;
import com.vallenix.android.uni.ui.question.AnswerItem;

import unnamed.BaseAnswerCardAdapter;

public class AnswerCardQuick extends FbLinearLayout {

    private Delegate delegate;

    public AnswerCardQuick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnswerCardQuick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCardQuick(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_answer_card_quick, this);
        setOrientation(VERTICAL);
    }

    public void showReport(ExerciseReport report) {
        // A null report returns without touching the card, so any adapter set by an earlier call
        // stays in place.
        if (report != null) {
            getAnswerCard().setAdapter(new CardAdapter(report));
        }
    }

    private AnswerCard getAnswerCard() {
        return (AnswerCard) findViewById(R.id.answer_card);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    class CardAdapter extends BaseAnswerCardAdapter {

        private ExerciseReport report;

        public CardAdapter(ExerciseReport report) {
            super(AnswerCardQuick.this.getContext());
            this.report = report;
        }

        @Override
        public int getCount() {
            return report.getQuestionCount();
        }

        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public void onItemClick(int position) {
            // The outer view's delegate field is read at click time, so a delegate swapped in
            // after showReport still receives the clicks.
            delegate.onItemClick(position);
        }

        @Override
        public AnswerItem.AnswerItemModel getAnswerItem(int position) {
            return delegate.getItem(position);
        }
    }

    public abstract static class Delegate {

        /**
         * Registers this delegate on the given card; this has the same effect as calling
         * setDelegate on the card directly.
         */
        public void bind(AnswerCardQuick cardQuick) {
            cardQuick.setDelegate(this);
        }

        public abstract AnswerItem.AnswerItemModel getItem(int position);

        public abstract void onItemClick(int position);
    }
}
