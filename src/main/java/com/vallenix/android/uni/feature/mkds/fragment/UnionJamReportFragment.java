/*
 * Shows a combined report for two subjects of one jam, using a first-subject score passed in the
 * arguments next to the total from the exercise report. The arguments are read before the base
 * class runs. showExerciseReport then derives the second score, sets the title bar and title
 * block, scrolls, and binds the header, or shows a load error when the report or jam is missing.
 * createShareInfo uses the derived score and picks the jump URL and text by channel number.
 */
package com.vallenix.android.uni.feature.mkds.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.it.R;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.view.MkdsReportHeader;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.report.ReportTitleView;
import com.vallenix.android.uni.util.ShareUtils;

import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.ColorUtils;
import unnamed.ThemeRegistry;
import unnamed.PercentFormatter;

public class UnionJamReportFragment extends BaseExerciseReportFragment {

    /**
     * The first-subject score travels in the arguments because the exercise report passed to
     * showExerciseReport does not carry it.
     */
    public static UnionJamReportFragment newInstance(double xingceScore, Jam jam, JamPositionReport reFruitReportDetail, int from) {
        UnionJamReportFragment fragment = new UnionJamReportFragment();
        Bundle data = new Bundle();
        data.putDouble("xingceScore", xingceScore);
        data.putParcelable("mkds.data", jam);
        data.putParcelable("mkds.position.score", reFruitReportDetail);
        data.putInt("from", from);
        fragment.setArguments(data);
        return fragment;
    }

    private double xingceScore = 0;
    /**
     * Set only in showExerciseReport and read later by createShareInfo, so sharing must come after
     * a successful report bind.
     */
    private double scoreGap = 0;
    private Jam jam;
    private JamPositionReport positionReport;

    @ViewId(R.id.mkds_report_header)
    private MkdsReportHeader header;
    @ViewId(R.id.report_bar)
    private TitleBar reportBar;
    @ViewId(R.id.report_content)
    private FrameLayout reportContainer;
    @ViewId(R.id.scroll_view)
    private MagicScrollView scrollView;
    @ViewId(R.id.header_tip_view)
    protected ReportTitleView titleView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The arguments are read before the super call, so the fields are ready for any report
        // callback made during base initialisation.
        xingceScore = getArguments().getDouble("xingceScore");
        jam = getArguments().getParcelable("mkds.data");
        positionReport = (JamPositionReport) getArguments().getParcelable("mkds.position.score");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_mkds_report;
    }

    @Override
    protected void showExerciseReport(ExerciseReport exerciseReport) {
        // The report is stored even when it is null, so createShareInfo always sees the latest
        // one.
        this.exerciseReport = exerciseReport;
        if (exerciseReport != null && jam != null) {
            // The second score is the total minus the first; for example, total 130 and
            // xingceScore 72 give scoreGap 58.
            scoreGap = exerciseReport.getScore() - xingceScore;
            reportBar.setTitle("行测申论总体情况");
            // The right button visibility set here is overwritten at the end of this branch by the
            // isNotFrom21 check.
            reportBar.setRightButtonVisible(true);
            reportBar.setBarDelegate(new TitleBar.BarDelegate() {
                @Override
                public void onRightClick() {
                    share();
                }
            });

            // The local name header shadows the header view field, which is why the field is
            // written this.header below.
            String title = jam.getSubject(), header = jam.getEnrollShareText();
            // The title block is shown only when both the subject and the enroll share text are
            // non-empty; that text fills the time row.
            if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(header)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.getTitleLabelView().setText(R.string.mkds_report_title_tip);
                titleView.getTimeLabelView().setText(R.string.mkds_report_time);
                titleView.setTitleAndTime(title, header);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // The scroll is posted so it runs after layout, when titleView has its measured
            // height; scrolling by that height hides the title block off the top.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (titleView.getVisibility() == View.VISIBLE) {
                        scrollView.scrollTo(0, titleView.getHeight());
                    } else {
                        scrollView.scrollToTop();
                    }
                }
            });

            this.header.bindHeaderInfo(this.exerciseReport);
            this.header.bindPositionReport(positionReport, new MkdsReportHeader.HelpClickListener() {
                @Override
                public void onHelpClick() {
                    contextDelegate.showDialog(MkdsReportHeader.InterviewLineHelpDialog.class);
                }
            });
            // A null is passed here, where MkdsReportFragment passes the report.
            this.header.bindScoreDetail(null);
            // The full-report flag is always true in this fragment; the score click shares only
            // when the source is not 21.
            this.header.bindScore(this.exerciseReport, true, isNotFrom21()?
                    view -> share() : null);
            reportBar.setRightButtonVisible(isNotFrom21());
        } else {
            showLoadError();
        }
    }

    private boolean isNotFrom21() {
        return getArguments() == null || getArguments().getInt("from") != 21;
    }

    private void showLoadError(){
        // Only the share button is hidden here; the header and title are left as they were.
        ToastUtils2.showMessage(reportContainer, getString(com.live.puzzle.R.string.load_data_fail));
        reportBar.setRightButtonVisible(false);
    }


    @Override
    protected ShareInfo createShareInfo(int channel) throws ApiException {
        String title = String.format("%s－做题上课一站式服务平台", getString(com.live.puzzle.R.string.app_name));
        // The first score, the derived second score and the rank fill the description, and the %%
        // gives a literal percent sign.
        String desc = String.format("我在%s中行测%s分，申论%s分，击败%s%%考生。", jam.getSubject(), PercentFormatter.formatNumber(xingceScore), PercentFormatter.formatNumber(scoreGap), PercentFormatter.formatNumber(exerciseReport.getScoreRank()));
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setDescription(desc);
        // Channels 0 to 3 share one jump URL, channel 4 gets a text body and a different jump URL,
        // and any other channel sets no jump URL in this switch.
        switch (channel) {
            case 0:
            case 1:
            case 2:
            case 3:
                shareInfo.setJumpUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.vallenix.android.servant");
                break;
            case 4:
                shareInfo.setText(String.format("#%s#", jam.getSubject()) + desc + "http://app.example/xingce?url_type=39&object_type=webpage&pos=1");
                shareInfo.setJumpUrl("http://app.example/xingce?url_type=39&object_type=webpage&pos=1");
                break;
        }
        shareInfo.setImageUrl(ShareUtils.getImageUrl(exerciseReport.getShareUrl(), true));
        // As in MkdsReportFragment, channel 5 overrides the image with the false variant and
        // attaches the jam id request body.
        if (channel == 5) {
            shareInfo.setJumpText(Utils.getApp().getString(R.string.view_report_detail));
            if (getArguments() != null) {
                shareInfo.setNativeUrl(getArguments().getString("url"));
            }
            ShareUtils.attachRequestBody(getArguments().getString("coursePrefix"), shareInfo,
                    new ShareUtils.RequestBody(1).add("jamId", exerciseReport.getJamStat().getJamId()));
            shareInfo.setImageUrl(ShareUtils.getImageUrl(exerciseReport.getShareUrl(), false));
        }
        return shareInfo;
    }

    @Override
    protected String getShareText(ShareInfo shareInfo) {
        // Returns null for every shareInfo, overriding the base text.
        return null;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The header may still be null if the theme is applied before the views are bound.
        if (header != null) {
            ColorUtils.refreshTheme(header);
        }
    }

    @Override
    protected int[] getChartColors() {
        return ThemeRegistry.getInstance().getColors();
    }
}
