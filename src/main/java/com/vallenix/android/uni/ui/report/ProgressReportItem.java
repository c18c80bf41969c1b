/*
 * Shows one row of a practice-progress list: a sentence with the practice count coloured, a bar
 * showing this report's share of a total, the answered count out of that total, and an accuracy
 * percentage.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.sikao.ProgressReport;

import unnamed.SpannableUtils;
import unnamed.ToastUtils2;

public class ProgressReportItem extends FbLinearLayout {
    @ViewId(R.id.question_count_progress)
    private QuestionCountProgress progressView;
    @ViewId(R.id.text_question)
    private TextView questionView;
    @ViewId(R.id.text_count)
    private TextView countView;
    @ViewId(R.id.text_accuracy)
    private TextView accuracyView;

    /**
     * These values are converted from dp once, when the class loads, and every instance uses the
     * same values.
     */
    private static final int horizontalPadding = ToastUtils2.dp2px(15);
    private static final int verticalPadding = ToastUtils2.dp2px(8);

    public ProgressReportItem(Context context) {
        super(context);
    }

    public ProgressReportItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressReportItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_progress_report_item, this, true);
        Injector.inject(this, this);
        setOrientation(VERTICAL);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * count is the total: it is the bar's denominator and the second number in the count text. The
     * report supplies the practice count, the answer count and the correct count.
     */
    public void bind(int count, ProgressReport report) {
        String str = getContext().getString(R.string.question_practice_n_times, report.getCount());

        // The coloured range assumes the formatted string places the number three characters in,
        // so a count of 12 colours characters 3 to 5.
        int start = 3;
        int end = start + String.valueOf(report.getCount()).length();
        questionView.setText(SpannableUtils.applyColor(getContext(), str, com.live.puzzle.R.color.text_emph, start, end));

        progressView.setReport(count, report);
        countView.setText(getContext().getString(R.string.question_practice_count, report.getAnswerCount(), count));
        // Float division followed by rounding gives a whole percentage: 7 correct out of 9
        // answered is 77.8, shown as 78.
        int accuracy = Math.round(report.getCorrectCount() * 1.0f / report.getAnswerCount() * 100);
        accuracyView.setText(getContext().getString(R.string.question_accuracy, accuracy));
    }

}
