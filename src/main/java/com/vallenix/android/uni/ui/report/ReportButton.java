/*
 * Row of two buttons that open either all solutions or only the wrong-question solutions of a
 * report, with a divider between them. Clicks are passed to a ReportDelegate, which must be
 * attached first, through setDelegate or ReportDelegate.attach, because the listeners call it
 * without a null check. setReport only decides whether the wrong-solution button is enabled.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import unnamed.Analytics;
import unnamed.ThemeAware;

/**
 * 报告查看解析的按钮
 *
 */
public class ReportButton extends FbLinearLayout implements ThemeAware {

    @ViewId(R.id.btn_solution_all)
    private Button allBtn;
    @ViewId(R.id.btn_solution_wrong)
    private Button wrongBtn;
    @ViewId(R.id.divider_all)
    private View allDivider;

    private ReportDelegate delegate;

    public ReportButton(Context context) {
        super(context);
    }

    public ReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_report_button, this);
        Injector.inject(this, ReportButton.this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Each listener calls the delegate before logging its analytics event, so the event is not
        // logged if the delegate throws.
        allBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onAllClick();
                Analytics.getInstance().onEvent(getContext(), "fb_report_all_solution");
            }
        });

        wrongBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onWrongClick();
                Analytics.getInstance().onEvent(getContext(), "fb_report_wrong_solution");
            }
        });
    }

    public void setReport(ExerciseReport report) {
        // Disabled when the report has no wrong question, so onWrongClick cannot be triggered for
        // such a report.
        wrongBtn.setEnabled(report.hasWrongQuestion());
    }

    @Override
    public void applyTheme() {
        // The text colour and background calls are chained because each apply call returns the
        // plugin.
        getThemePlugin()
                .applyTextColor(allBtn, com.live.puzzle.R.color.text_btn)
                .applyBackgroundDrawable(allBtn, com.live.puzzle.R.drawable.selector_bg_btn);
        getThemePlugin()
                .applyTextColor(wrongBtn, com.live.puzzle.R.color.text_btn)
                .applyBackgroundDrawable(wrongBtn, com.live.puzzle.R.drawable.selector_bg_btn);
        getThemePlugin().applyBackgroundColor(allDivider, R.color.divider_report_button);
        getThemePlugin().applyChildBackgroundColor(this, R.id.divider_wrong, R.color.divider_report_button);
    }

    public void setDelegate(ReportDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Subclasses supply the two click handlers. attach registers the subclass instance on a button
     * and replaces any earlier delegate.
     */
    public abstract static class ReportDelegate {

        public void attach(ReportButton button) {
            button.setDelegate(this);
        }

        public abstract void onWrongClick();

        public abstract void onAllClick();
    }
}
