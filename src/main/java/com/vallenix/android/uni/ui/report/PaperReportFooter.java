/*
 * Footer of a paper report that stacks a chapter answer card above a capacity panel, inflated with
 * 15 dp of top padding. bindReport has to run after construction. It feeds the report's keypoints
 * to the capacity panel, lets the caller's card delegate attach itself to the answer card, and
 * then lays the card out for the given question count in five columns. setCapacityVisible can
 * later show or hide the panel regardless of what setReports decided.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.ui.question.ChapterAnswerCard;

import unnamed.ToastUtils2;
import unnamed.ThemeAware;

public class PaperReportFooter extends FbLinearLayout implements ThemeAware {

    @ViewId(R.id.label_answer_card)
    private TextView answerCardLabel;

    @ViewId(R.id.chapter_answer_card)
    private ChapterAnswerCard answerCard;

    @ViewId(R.id.capacity_panel)
    private CapacityPanel capacityPanel;

    public PaperReportFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaperReportFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperReportFooter(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_paper_report_footer, this);
        // dp2px converts the 15 dp top gap into pixels before it is used as padding.
        setPadding(0, ToastUtils2.dp2px(15), 0, 0);
        Injector.inject(this, this);
    }

    public void bindReport(ExerciseReport report, int questionCount, ChapterAnswerCard.CardDelegate cardDelegate) {
        capacityPanel.setReports(report.getKeypoints());
        // The delegate is attached first, so it is already in place when updateChapters lays out
        // the questions.
        cardDelegate.attachTo(answerCard);
        // 5 is the column count, the same grid width that AnswerCardQuick uses.
        answerCard.updateChapters(questionCount, 5);
    }

    public void setCapacityVisible(boolean visible) {
        // Showing the panel here overrides the GONE that CapacityPanel.setReports sets when there
        // are no keypoint groups.
        if (visible) {
            capacityPanel.setVisibility(View.VISIBLE);
        } else {
            capacityPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(answerCardLabel, R.color.text_report_section_title);
        getThemePlugin().applyBackgroundColor(answerCard, R.color.bg_paper_report_answer_card);
        getThemePlugin().applyChildBackgroundColor(this, com.live.puzzle.R.id.divider, R.color.bg_report_divider);
        getThemePlugin().applyBackgroundColor(this, R.color.bg_report);
    }

}
