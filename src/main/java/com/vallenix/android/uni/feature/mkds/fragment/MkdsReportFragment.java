/*
 * Shows the report for one jam on top of the paper report base class, adding a position report, a
 * score header, a title block and sharing. newInstance packs the jam, the position report, the
 * full-report flag and the source code into the arguments, and onActivityCreated reads them back
 * before the base class runs. renderReport either binds everything or shows an empty tip.
 * createShareInfo builds a different share payload depending on the channel number.
 */
package com.vallenix.android.uni.feature.mkds.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.it.R;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.view.MkdsReportHeader;
import com.vallenix.android.uni.fragment.ExerciseReportPaperFragment;
import com.vallenix.android.uni.ui.report.ReportHeader;
import com.vallenix.android.uni.util.ShareUtils;

import unnamed.LogAgent;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.AppConfig;
import unnamed.ThemeRegistry;
import unnamed.UrlConfig;
import unnamed.TimeFormatter;
import unnamed.PercentFormatter;

public class MkdsReportFragment extends ExerciseReportPaperFragment {
    private Jam jam;
    private JamPositionReport positionReport;
    protected boolean fullReport;

    /**
     * The from value is stored under "from" and later compared with 21 by isNotFrom21.
     */
    public static MkdsReportFragment newInstance(Jam jam, JamPositionReport reportDetail, boolean fullReport, int from){
        MkdsReportFragment fragment = new MkdsReportFragment();
        Bundle data = new Bundle();
        data.putParcelable("mkds.data", jam);
        data.putParcelable("mkds.position.score", reportDetail);
        data.putBoolean("is.full.report", fullReport);
        data.putInt("from", from);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // These fields are assigned before the super call, so they are already set if the base
        // class's onActivityCreated leads to renderReport.
        jam = getArguments().getParcelable("mkds.data");
        positionReport = getArguments().getParcelable("mkds.position.score");
        fullReport = getArguments().getBoolean("is.full.report");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ReportHeader createReportHeader() {
        return new MkdsReportHeader(getHostActivity());
    }

    @Override
    protected void renderReport() {
        // A null exercise report leads to the empty tip and skips all header binding.
        if (reportHolder.getExerciseReport() != null) {
            bindReport(jam, reportHolder.getExerciseReport(), positionReport);
        } else {
            showEmptyTip();
        }
        reportBar.setTitleRes(getReportBarTitle());
        // The share button appears only when all three conditions hold; with a null report this
        // also keeps it hidden after showEmptyTip.
        reportBar.setRightButtonVisible(fullReport && isNotFrom21()
                && reportHolder.getExerciseReport() != null);
    }

    private boolean isNotFrom21() {
        // Missing arguments count as not coming from 21.
        return getArguments() == null || getArguments().getInt("from") != 21;
    }

    public int getReportBarTitle() {
        return R.string.mkds_report_bar_title;
    }

    private void showEmptyTip(){
        // Besides the hint, the share button and the report button are hidden, because there is no
        // report to act on.
        ToastUtils2.showHint(reportContainer, getString(R.string.mkds_report_empty_tip),true);
        reportBar.setRightButtonVisible(false);
        reportButton.setVisibility(View.GONE);
    }

    protected void bindReport(final Jam jam, ExerciseReport report, JamPositionReport reportDetail) {
        // The base report is shown first, then the header sections, then the title, and the
        // loading indicator is turned off last.
        showExerciseReport(report);
        ((MkdsReportHeader)reportHeader).bindScoreDetail(report);
        ((MkdsReportHeader)reportHeader).bindPositionReport(reportDetail, new MkdsReportHeader.HelpClickListener() {
            @Override
            public void onHelpClick() {
                contextDelegate.showDialog(MkdsReportHeader.InterviewLineHelpDialog.class);
            }
        });
        ((MkdsReportHeader) reportHeader).bindScore(report, fullReport, supportsRetake() && isNotFrom21() ? view -> {
            share();
            LogAgent.logEvent(10012602L);
        } : null);
        bindTitle(jam);
        loadingController.setLoading(false);
    }

    /**
     * Subclasses can return false here to drop the share listener from the score header.
     */
    protected boolean supportsRetake() {
        return true;
    }

    public void bindTitle(final Jam jam) {
        // Skipped when the header title view is absent or the jam is null, so no field is touched
        // in either case.
        if(headerTitleView != null && jam != null) {
            headerTitleView.getTitleLabelView().setText(R.string.mkds_report_title_tip);
            headerTitleView.getTitleText().setText(jam.getSubject());
            headerTitleView.getTimeLabelView().setText(R.string.mkds_report_time);
            // The time row shows the jam's start and end times formatted as a single range.
            headerTitleView.getTimeText().setText(TimeFormatter.formatTimeRange(jam.getStartTime(), jam.getEndTime()));
        }
    }

    @Override
    protected ShareInfo createShareInfo(final int channel) throws ApiException {
        ShareInfo info = new ShareInfo();
        // The description combines the app name, jam subject, formatted score, formatted score
        // rank and share account name; the %% puts a literal percent sign after the rank.
        String desc = String.format("我参加了%s组织的%s，得%s分，击败了%s%%的模考考生（分享自@%s）",
                getString(com.live.puzzle.R.string.app_name), jam.getSubject(),
                PercentFormatter.formatNumber(exerciseReport.getScore()) ,
                PercentFormatter.formatNumber(exerciseReport.getScoreRank()), AppConfig.getShareAccountName());
        String url = UrlConfig.getReportShareUrl(getCourseSet(), exerciseReport.getShareId());
        info.setJumpUrl(url);
        info.setDescription(desc);
        info.setTitle(getShareTitle());
        // Only channel 4 gets a text body: the subject wrapped in #…# followed by the description
        // and then the URL.
        if (channel == 4) {
            info.setText(String.format("#%s#", jam.getSubject()) + desc + url);
        }
        info.setImageUrl(ShareUtils.getImageUrl(exerciseReport.getShareUrl(), true));
        // Channel 5 adds a jump text, an optional native URL from the "url" argument and a request
        // body carrying the jam id under the "coursePrefix" argument.
        if (channel == 5) {
            info.setJumpText(Utils.getApp().getString(R.string.view_report_detail));
            if (getArguments() != null) {
                info.setNativeUrl(getArguments().getString("url"));
            }
            ShareUtils.attachRequestBody(getArguments().getString("coursePrefix"), info,
                    new ShareUtils.RequestBody(1).add("jamId", exerciseReport.getJamStat().getJamId()));
            // This replaces the image URL set above with the variant built with false.
            info.setImageUrl(ShareUtils.getImageUrl(exerciseReport.getShareUrl(), false));
        }
        return info;
    }

    public String getShareTitle() {
        return String.format("我参加了%s模考大赛，晒晒我的模考报告",
                getString(com.live.puzzle.R.string.app_name));
    }

    @Override
    protected int[] getChartColors() {
        // Chart colours come from the ThemeRegistry singleton rather than a fixed palette.
        return ThemeRegistry.getInstance().getColors();
    }

}
