package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.ui.report.ReportHeader;

import unnamed.AnswerStatusUtils;
import unnamed.PercentFormatter;

/**
 * The top of a mock exam report: how many sat it with their average and highest score, the
 * user's score and the share of sitters scored lower (with a share button), the questions right,
 * wrong and unanswered as a bar in the chart colours, and the user's rank among those who chose
 * the same position, with the interview line and its explanation.
 */
public class MkdsReportHeader extends ReportHeader {
    @ViewId(R.id.mkds_header_info)
    private TextView infoView;
    @ViewId(R.id.mkds_header_score)
    private TextView scoreView;
    @ViewId(R.id.mkds_header_rank)
    private TextView rankView;
    @ViewId(R.id.mkds_header_share)
    private View shareView;
    @ViewId(R.id.mkds_header_detail)
    private View detailContainer;
    @ViewId(R.id.mkds_header_detail_bar)
    private LinearLayout detailBar;
    @ViewId(R.id.mkds_header_detail_text)
    private TextView detailTextView;
    @ViewId(R.id.mkds_header_position)
    private View positionContainer;
    @ViewId(R.id.mkds_header_position_text)
    private TextView positionTextView;
    @ViewId(R.id.mkds_header_position_help)
    private View positionHelpView;

    /** Told when the explanation of the interview line is asked for. */
    public interface HelpClickListener {
        void onHelpClick();
    }

    public MkdsReportHeader(Context context) {
        super(context);
    }

    public MkdsReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_mkds_report_header, this);
        Injector.inject(this, this);
    }

    @Override
    public void bind(ExerciseReport report) {
        bindHeaderInfo(report);
    }

    /** How many sat the exam, their average and the highest score. */
    public void bindHeaderInfo(ExerciseReport report) {
        ExerciseReport.JamStat stat = report.getJamStat();
        infoView.setVisibility(stat == null ? GONE : VISIBLE);
        if (stat != null) {
            infoView.setText(getContext().getString(R.string.report_header_info, stat.getTotalUser(),
                    PercentFormatter.formatNumber(stat.getAvgScore()), PercentFormatter.formatNumber(stat.getHighestScore())));
        }
    }

    /**
     * The user's score and rank; while the report is not the full one the rank is the one so
     * far. A share listener shows the share button.
     */
    public void bindScore(ExerciseReport report, boolean fullReport, OnClickListener shareListener) {
        scoreView.setText(getContext().getString(R.string.report_score, PercentFormatter.formatNumber(report.getScore())));
        rankView.setText(getContext().getString(fullReport ? R.string.report_rank : R.string.report_rank_now,
                PercentFormatter.formatNumber(report.getScoreRank())));
        shareView.setVisibility(shareListener == null ? GONE : VISIBLE);
        shareView.setOnClickListener(shareListener);
    }

    /** The questions right, wrong and unanswered; none hides them. */
    public void bindScoreDetail(ExerciseReport report) {
        if (report == null || report.getAnswers() == null) {
            detailContainer.setVisibility(GONE);
            return;
        }
        int[] counts = new int[3];
        for (AnswerReport answer : report.getAnswers()) {
            counts[AnswerStatusUtils.isRight(answer.getStatus()) ? 0
                    : AnswerStatusUtils.isNotAnswered(answer.getStatus()) ? 2 : 1]++;
        }
        detailContainer.setVisibility(VISIBLE);
        detailTextView.setText(getContext().getString(R.string.report_detail, counts[0], counts[1], counts[2]));
        detailBar.removeAllViews();
        for (int i = 0; i < counts.length; i++) {
            View part = new View(getContext());
            if (chartColors != null && chartColors.length > i) {
                part.setBackgroundColor(chartColors[i]);
            }
            detailBar.addView(part, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, counts[i]));
        }
    }

    /** The rank among those of the same position, and the help on the interview line; none hides it. */
    public void bindPositionReport(JamPositionReport report, final HelpClickListener listener) {
        if (report == null) {
            positionContainer.setVisibility(GONE);
            return;
        }
        positionContainer.setVisibility(VISIBLE);
        positionTextView.setText(getContext().getString(R.string.report_position, report.getPositionName(),
                report.getRank(), report.getTotal(), PercentFormatter.formatNumber(report.getInterviewScore())));
        positionHelpView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHelpClick();
            }
        });
    }

    /** What the interview line is. */
    public static class InterviewLineHelpDialog extends FbAlertDialogFragment {
        @Override
        protected String getTitle() {
            return getString(R.string.interview_line_title);
        }

        @Override
        protected CharSequence getMessage() {
            return getString(R.string.interview_line_desc);
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return null;
        }
    }
}
