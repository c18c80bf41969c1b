/*
 * Renders the lower part of the report: a capacity panel of keypoint results above a quick answer
 * card, with a divider between them. init inflates the layout into this view and binds the fields
 * through ButterKnife. bindReport then fills both parts from one ExerciseReport and lets the
 * caller's delegate hook into the card. applyTheme recolors only the two dividers.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.ui.report.AnswerCardQuick;
import com.vallenix.android.uni.ui.report.CapacityPanel;

import unnamed.ToastUtils2;
import unnamed.ThemeAware;

/**
 * 模考报告底部视图：能力面板与答题卡
 */

public class MiniMkdsReportFooter extends FbLinearLayout implements ThemeAware {

    @BindView(R.id.capacity_divider)
    View capacityDivider;
    @BindView(R.id.capacity_panel)
    CapacityPanel capacityPanel;
    @BindView(R.id.answer_card_quick)
    AnswerCardQuick answerCard;

    public MiniMkdsReportFooter(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_mini_mkds_report_footer, this);
        // Binding must follow inflation, because the generated binder looks up the annotated ids
        // among this view's children.
        ButterKnife.bind(this);

        setPadding(0, ToastUtils2.dp2px(15), 0, 0);
    }

    public void bindReport(ExerciseReport report, AnswerCardQuick.Delegate delegate) {
        // The panel is forced visible before setReports so that a panel hidden by an earlier bind
        // can show again. The divider then copies whatever visibility setReports left, so that
        // line must stay after it.
        capacityPanel.setVisibility(VISIBLE);
        capacityPanel.setReports(report.getKeypoints());
        capacityDivider.setVisibility(capacityPanel.getVisibility() == GONE ? GONE : VISIBLE);
        // The delegate binds to the card before showReport fills it.
        delegate.bind(answerCard);
        answerCard.showReport(report);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.id.capacity_divider, R.color.mini_mkds_report_divider_gray_white);
        getThemePlugin().applyBackgroundColor(this, R.id.answer_card_divider, R.color.mini_mkds_report_divider_gray_white);
    }
}
