/*
 * Inflates a layout with report, practice and PK entries and forwards clicks on them to a
 * ReportAndPracticeListener. This view is the click listener for four containers and dispatches on
 * the clicked view's id. Each constructor wires the listeners after super returns, which relies on
 * the @ViewId fields already having been injected by init.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class ReportAndPracticeView extends FbLinearLayout implements View.OnClickListener {


    public interface ReportAndPracticeListener {
        void onReportClick();

        void onPracticeClick();

        void onPkClick();
    }

    ReportAndPracticeListener listener;

    /**
     * Overloads View.setOnClickListener with a different parameter type rather than overriding it.
     * A null listener is allowed; clicks are then ignored.
     */
    public void setOnClickListener(ReportAndPracticeListener listener) {
        this.listener = listener;
    }

    @ViewId(R.id.container_back)
    private RelativeLayout containerBack;
    @ViewId(R.id.btn_score)
    private Button btnScore;
    @ViewId(R.id.container_report)
    private LinearLayout containerReport;
    @ViewId(R.id.container_practice)
    private LinearLayout containerQuick;
    @ViewId(R.id.container_pk)
    private LinearLayout containerPK;
    @ViewId(com.live.puzzle.R.id.container)
    private LinearLayout container;

    public ReportAndPracticeView(Context context) {
        super(context);
        setupClickListeners();
    }

    public ReportAndPracticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClickListeners();
    }

    public ReportAndPracticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClickListeners();
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.portal_view_home_report_practice, this, true);
        Injector.inject(this, this);

    }

    public void setupClickListeners() {
        // Each container reports to this view's onClick, which tells them apart by id.
        container.setOnClickListener(this);
        containerReport.setOnClickListener(this);
        containerQuick.setOnClickListener(this);
        containerPK.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both the report container and the outer container lead to onReportClick; their id
        // constants come from two different R classes.
        switch (v.getId()) {
            case R.id.container_report:
            case com.live.puzzle.R.id.container:
                if (listener != null) {
                    listener.onReportClick();
                }
                break;
            case R.id.container_practice:
                if (listener != null) {
                    listener.onPracticeClick();
                }
                break;
            case R.id.container_pk:
                if (listener != null) {
                    listener.onPkClick();
                }
                break;
        }
    }
}
