/*
 * Adapts the quick exercise report screen to the mock exam report: it supplies the title, page
 * name and themes, and builds the header and footer views from the loaded ExerciseReport. The
 * header's explanation icon reaches headerListener, which opens the explanation dialog through
 * dialogManager. The footer's answer card is wired through the inherited answerCardListener.
 * refreshHeaderView rebinds both existing views with the report held in reportHolder, and
 * loadShareInfo builds share data, logging an event on each call.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.it.R;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.ExerciseReportQuickFragment;
import com.vallenix.android.uni.util.ShareUtils;

import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.ThemeRegistry;
import unnamed.EventLogger;

/**
 * 模考报告界面
 */

public class MiniMkdsReportFragment extends ExerciseReportQuickFragment {

    private MiniMkdsReportHeader.ExplainationListener headerListener
            = new MiniMkdsReportHeader.ExplainationListener() {
        @Override
        public void onExplainationClick() {
            dialogManager.showDialog(MiniMkdsExplainationDialog.class);
        }
    };

    @Override
    protected void onReportLoaded(ExerciseReport report) {
        super.onReportLoaded(report);
        // The event carries the number of answers and is logged after the base class has handled
        // the report.
        EventLogger.logEvent(10012607L, "用户答题结果", report.getAnswerCount());
    }

    @Override
    protected String getTitle() {
        return "模考报告";
    }

    @Override
    protected String getPageName() {
        return "MiniMkdsReport";
    }

    @Override
    protected int[] getSupportedThemeIds() {
        // Allows every theme id the registry holds.
        return ThemeRegistry.getInstance().getThemeIds();
    }

    @Override
    public View createHeaderView(ExerciseReport report) {
        MiniMkdsReportHeader headerView = new MiniMkdsReportHeader(getHostActivity());
        headerView.bindReport(report, headerListener);
        return headerView;
    }

    @Override
    protected View createFooterView(ExerciseReport report) {
        MiniMkdsReportFooter footerView = new MiniMkdsReportFooter(getHostActivity());
        footerView.bindReport(report, answerCardListener);
        return footerView;
    }

    @Override
    protected View createTitleView(ExerciseReport report) {
        return null;
    }

    @Override
    protected int getInitialSelection() {
        return 0;
    }

    @Override
    protected ShareInfo loadShareInfo(int type) throws NetworkException, ApiException {
        EventLogger.logEvent(10012606L);
        ShareInfo shareInfo = new ShareInfo();

        // The default share image is built with the true flag; only type 5 replaces it below.
        shareInfo.setImageUrl(ShareUtils.buildImageUrl(exerciseReport.getShareUrl(), true));
        // For type 5 the share also carries jump text and a native url taken from the "url"
        // argument. It also gets whatever requestShareInfo fills in, using the "coursePrefix"
        // argument and a body tagged 2 that carries the sheet and exercise ids. The image url is
        // then rebuilt with false.
        if (type == 5) {
            shareInfo.setJumpText(Utils.getApp().getString(R.string.view_report_detail));
            if (getArguments() != null) {
                shareInfo.setNativeUrl(getArguments().getString("url"));
            }
            ShareUtils.requestShareInfo(getArguments().getString("coursePrefix"),
                    shareInfo, new ShareUtils.RequestBody(2)
                            .add("sheetId", exerciseReport.getSheetId())
                            .add("exerciseId", exerciseReport.getExerciseId()));
            shareInfo.setImageUrl(ShareUtils.buildImageUrl(exerciseReport.getShareUrl(), false));
        }
        return shareInfo;
    }

    /**
     * The casts hold only while headerView and footerView are the views built by createHeaderView
     * and createFooterView. Both views are rebound with the same listeners, so a refresh keeps the
     * dialog and answer card behavior.
     */
    @Override
    protected void refreshHeaderView() {
        ((MiniMkdsReportHeader) headerView).bindReport(reportHolder.getReport(), headerListener);
        ((MiniMkdsReportFooter) footerView).bindReport(reportHolder.getReport(), answerCardListener);
    }
}
