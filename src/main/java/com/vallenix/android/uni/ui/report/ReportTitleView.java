/*
 * Shows a report's title and time under fixed labels, in a vertical layout with 10 dp side
 * padding. Values come either from an ExerciseReport through bindReport or as ready strings
 * through setTitleAndTime. applyTheme colors all four texts gray and sets the card background.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import unnamed.ThemeAware;
import unnamed.TimeFormatter;
import unnamed.ToastUtils2;

/**
 * 考后分析的标题和时间
 */
public class ReportTitleView extends FbLinearLayout implements ThemeAware
{
    @ViewId(R.id.label_time)
    private TextView timeLabelView;

    @ViewId(R.id.label_title)
    private TextView titleLabelView;

    public ReportTitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ReportTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ReportTitleView(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        // Inflation comes before injection so the label fields can be bound; the labels get their
        // fixed text right after.
        inflater.inflate(R.layout.view_report_title, this);
        setOrientation(LinearLayout.VERTICAL);

        int sidePadding = ToastUtils2.dpToPx(10);
        setPadding(sidePadding, 0, sidePadding, 0);
        Injector.inject(this, this);

        timeLabelView.setText("交卷时间：");
        titleLabelView.setText("练习类型：");
    }

    public void bindReport(ExerciseReport report)
    {
        getTitleText().setText(report.getName());
        // The creation time is formatted by TimeFormatter before display.
        getTimeText().setText(TimeFormatter.formatDateTime(report.getCreatedTime()));
    }

    public void setTitleAndTime(String title, String time)
    {
        getTitleText().setText(title);
        getTimeText().setText(time);
    }

    public TextView getTitleText()
    {
        // The value texts are fetched by id through textView on each call, rather than kept in
        // injected fields.
        return textView(R.id.text_title);
    }

    public TextView getTimeText()
    {
        return textView(R.id.text_time);
    }

    public TextView getTitleLabelView()
    {
        return titleLabelView;
    }

    public TextView getTimeLabelView()
    {
        return timeLabelView;
    }

    @Override
    public void applyTheme()
    {
        ThemePlugin theme = ThemePlugin.getInstance();
        // Labels are colored through their fields, and the value texts by child id under this
        // view.
        theme.applyTextColor(timeLabelView, com.live.puzzle.R.color.text_gray);
        theme.applyTextColor(titleLabelView, com.live.puzzle.R.color.text_gray);
        theme.applyChildTextColor(this, R.id.text_time, com.live.puzzle.R.color.text_gray);
        theme.applyChildTextColor(this, R.id.text_title, com.live.puzzle.R.color.text_gray);
        theme.applyBackground(this, R.color.bg_report_answer_card);
    }
}
