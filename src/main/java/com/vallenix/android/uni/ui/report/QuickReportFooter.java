/*
 * Footer under a quick exercise report. It holds the capacity panel for the report's keypoints,
 * with a label and a divider. init inflates the layout before injecting the @ViewId fields.
 * setReport passes the keypoints to the panel on every call and switches the divider on or off.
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

import unnamed.CollectionUtils;
import unnamed.ToastUtils2;

public class QuickReportFooter extends FbLinearLayout {

    @ViewId(R.id.capacity_panel)
    private CapacityPanel capacityPanel;
    @ViewId(R.id.label_capacity)
    private TextView capacityLabel;
    @ViewId(com.live.puzzle.R.id.divider)
    private View treeDivider;

    public QuickReportFooter(Context context) {
        super(context);
    }

    public QuickReportFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReportFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_quick_report_footer, this);
        Injector.inject(this, this);
    }

    /**
     * The divider is hidden when there are no keypoints and shown again when there are. A later
     * report that has keypoints makes it visible. The panel still receives the empty or null list.
     */
    public void setReport(ExerciseReport report) {
        if (CollectionUtils.isEmpty(report.getKeypoints())) {
            ToastUtils2.hide(treeDivider);
        } else {
            treeDivider.setVisibility(View.VISIBLE);
        }
        capacityPanel.setReports(report.getKeypoints());
    }

    /**
     * Runs the base theming first, then recolours the divider and the capacity label.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(treeDivider, R.color.bg_report_divider);
        getThemePlugin().applyTextColor(capacityLabel, R.color.text_report_section_title);
    }
}
