/*
 * Shows the user's mock-exam history for the current course as a score chart for one label, with a
 * detail panel for the selected chart point and a popup menu for switching labels. loadData runs a
 * background task that loads running jams, brings the cached report briefs up to date, merges in
 * server reports when a running jam has status 22 or 1022, and builds the label list. On success
 * showContent sets up the banner, picks the label and draws the chart; on failure the activity
 * shows a toast and finishes. The background task writes reportBriefs, labels and runningJams, and
 * the UI thread reads them only after onPostExecute. courseReports and the two chart series are
 * index-aligned, so a chart index selects a report directly. MenuFragment is the label popup; it
 * returns the chosen label through a listener.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.data.question.solution.IdName;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.ui.chart.SeriesLinearView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.AppDelegate;
import unnamed.BroadcastConfig;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.MkdsQuestionNavigator;
import unnamed.JamReportBriefRequest;
import unnamed.MkdsReportBriefListRequest;
import unnamed.MkdsReportCache;
import unnamed.JamExerciseCache;
import unnamed.ExerciseReportCache;
import unnamed.RunningJamsCache;
import unnamed.Analytics;
import unnamed.TimeFormatter;
import unnamed.UiUtils;
import unnamed.RefreshHandler;

/**
 * 模考历史页面
 */
public class MkdsHomeActivity extends BaseActivity {

    //分数的幅值
    private static int[] percentSteps = {0, 20, 40, 60, 80, 100};

    private final int pageSize = 30;

    @ViewId(R.id.mkds_home_main_wrapper)
    ViewGroup mainWrapper;

    @ViewId(R.id.mkds_home_main_scroll)
    ScrollView scrollView;

    /**
     * Distinct jam labels found in reportBriefs, rebuilt by the load task in reverse order of
     * first appearance. It is an ArrayList so it can be passed whole to MenuFragment as a
     * parcelable list.
     */
    private ArrayList<IdName> labels = new ArrayList<IdName>();

    @ViewId(R.id.mkds_history_graph)
    SeriesLinearView graphView;

    @ViewId(R.id.mkds_label_container)
    ViewGroup labelContainer;

    @ViewId(R.id.mkds_history_label)
    TextView labelView;

    @ViewId(R.id.mkds_history_label_indicator)
    ImageView labelMenuView;

    @ViewId(R.id.mkds_home_report_navigate)
    View reportBtn;

    @ViewId(R.id.mkds_home_report_area)
    ViewGroup reportArea;

    @ViewId(R.id.mkds_home_report_title)
    TextView reportTitleView;

    @ViewId(R.id.mkds_home_report_attend)
    TextView attendView;

    @ViewId(R.id.mkds_home_report_score)
    TextView scoreView;

    @ViewId(R.id.mkds_home_report_defeat)
    TextView defeatView;

    @ViewId(R.id.mkds_home_tip_area)
    ViewGroup tipArea;

    @ViewId(R.id.mkds_home_tip_title)
    TextView tipTitleView;

    @ViewId(R.id.mkds_home_tip_content_wrapper)
    ViewGroup tipContentWrapper;

    @ViewId(com.live.puzzle.R.id.pull_refresh_container)
    PtrFrameLayout pullRefreshContainer;
    
    //all report briefs
    private List<MkdsReportBrief> reportBriefs = new ArrayList<MkdsReportBrief>();
    /**
     * Briefs from reportBriefs whose label matches selectedLabel, in reportBriefs order. Entry i
     * is the report behind point i of both series, which is how showReport maps a chart index to a
     * report.
     */
    private List<MkdsReportBrief> courseReports = new ArrayList<MkdsReportBrief>();
    /**
     * One point per courseReports entry, holding the score as a percentage of the full mark;
     * averageSeries below does the same for the average score.
     */
    List<SeriesLinearView.DataPoint> scoreSeries = new ArrayList<SeriesLinearView.DataPoint>();
    List<SeriesLinearView.DataPoint> averageSeries = new ArrayList<SeriesLinearView.DataPoint>();
    /**
     * Reset to false before each setData, so that the first onDrawFinished after new data scrolls
     * the chart to its newest point once, and later redraws leave the user's scroll position
     * alone.
     */
    private boolean graphTouched = false;
    /**
     * True only while a reload started by pull-to-refresh is running, so onPostExecute knows it
     * must end the refresh animation.
     */
    private boolean refreshing = false;

    @ViewId(R.id.mkds_banner)
    ViewGroup banner;

    @ViewId(R.id.enter_final_report)
    ViewGroup enterFinalReportContainer;
    /**
     * Kept across reloads; setupLabelSelector drops it only when its id is no longer among the
     * labels.
     */
    private IdName selectedLabel;
    private AsyncTask loadTask;
    private AsyncTask reportTask;
    /**
     * Jam loaded by the most recent exercise-report task that completed; openScoreReport reads its
     * head jam id.
     */
    private Jam headJam;
    private RunningJams runningJams;

    @Override
    protected int getLayoutId() {
        return R.layout.mkds_home_activity;
    }

    /**
     * initViews hides the main content, so nothing is visible until the first successful load
     * calls showContent.
     */
    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        initViews();
        loadData(); // 加载数据
    }

    /**
     * Registers for the submit action, so onBroadcast reloads the history after an exam is
     * submitted elsewhere in the app.
     */
    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        BroadcastConfig config = super.onCreateBroadcastConfig();
        return config.addAction("mkds.action.submit", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("mkds.action.submit".equals(intent.getAction())) {
            loadData(); // 尝试收到的广播刷新
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * cancel(true) interrupts the running load, and a cancelled AsyncTask does not reach
     * onPostExecute, so it cannot touch views or finish the activity after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Each call cancels the previous load, so only the newest task reaches onPostExecute. That
     * task dismisses the loading dialog, which every call shows again.
     */
    private void loadData() {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    runningJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
                    if (runningJams == null) {
                        return false;
                    }
                    refreshReports();
                    buildLabels();
                    return labels.size() > 0;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return false;
            }

            // A label-version mismatch triggers a synchronous local broadcast, which reaches
            // registered receivers before the method continues. A user-version mismatch fetches
            // the briefs changed since the cached user version and stores them with both new
            // versions. reportBriefs is then read from the cache either way.
            private void refreshReports() throws ApiException, NetworkException {
                MkdsReportCache cache = MkdsReportCache.getInstance();
                if (runningJams.getLabelVersion() != cache.getLabelVersion()) {
                    Intent intent = new Intent("label.version.change");
                    LocalBroadcastManager.getInstance(AppDelegate.getInstance().getContext())
                        .sendBroadcastSync(intent);
                }
                if (runningJams.getUserVersion() != cache.getUserVersion()) {
                    JamReportBrief response = new JamReportBriefRequest(cache.getUserVersion())
                        .syncCall(getActivity());
                    cache.update(response.getJamBriefReports(), response.getUserVersion(),
                        runningJams.getLabelVersion());
                }
                reportBriefs = cache.getReportBriefs();

                // The extra server request is made only when at least one running jam has status
                // 22 or 1022.
                boolean currPending = false;
                for (RunningJam runningJam : runningJams.getRunning()) {
                    if (runningJam.getStatus() == 22
                        || runningJam.getStatus() == 1022) {
                        currPending = true;
                        break;
                    }
                }
                if (currPending) {
                    List<MkdsReportBrief> reports =
                        new MkdsReportBriefListRequest().syncCall(getActivity());
                    int courseId = CourseManager.getInstance().getCurrentCourseId();
                    if (!CollectionUtils.isEmpty(reports)) {
                        // a score of -1 marks a report whose result is not shown yet
                        for (MkdsReportBrief r : reports) {
                            // Reports from other courses are skipped. A report whose id is already
                            // known is updated in place; any other report is appended, and the
                            // list is then sorted by start time.
                            if (r.getCourseId() != courseId) {
                                continue;
                            }
                            boolean updated = false;
                            for (MkdsReportBrief lr : reportBriefs) {
                                if (lr.getId() != r.getId()) {
                                    continue;
                                }
                                // Example: the known report with id 7 has a running jam 7 with
                                // status 22, so isReportPending is false and its score becomes -1.
                                // The chart then shows "?" for it. With status 1022 the score is
                                // kept.
                                if (!isReportPending(lr.getId())) {
                                    lr.setScore(-1);
                                }
                                updated = true;
                                break;
                            }
                            if (!updated) {
                                if (!isReportPending(r.getId())) {
                                    r.setScore(-1);
                                }
                                reportBriefs.add(r);
                            }
                        }
                        sortByStartTime(reportBriefs);
                    }
                }
            }

            // Only a running jam with the same id and status 1022 gives true. A matching id with
            // status 22 returns false at once, a matching id with any other status keeps scanning,
            // and no match at all gives false.
            private boolean isReportPending(long jamId) {
                for (RunningJam running : runningJams.getRunning()) {
                    if (jamId != running.getId()) {
                        continue;
                    }
                    if (running.getStatus() == 1022) {
                        return true;
                    } else if (running.getStatus() == 22) {
                        return false;
                    }
                }
                return false;
            }

            // Reports without a label are skipped, and the map drops repeated label ids. Inserting
            // at index 0 reverses the order: briefs labelled A, B, A, C give labels C, B, A.
            private void buildLabels() {
                labels = new ArrayList<IdName>();
                Map<Integer, IdName> map = new HashMap<Integer, IdName>();
                for (MkdsReportBrief r : reportBriefs) {
                    IdName label = r.getJamLabel();
                    if (label == null || map.containsKey(label.getId())) {
                        continue;
                    }
                    labels.add(0, label); // reverse order of appearance
                    map.put(label.getId(), label);
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The refresh animation ends on failure as well, before the activity finishes.
                if (refreshing) {
                    stopRefresh();
                }
                if (result) {
                    showContent();
                } else {
                    ToastUtils2.show(getActivity(), "加载数据失败,请重试");
                    finish();
                }
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.execute();
    }

    private void initViews() {
        mainWrapper.setVisibility(View.GONE);
        // A pull gesture routes through onRefresh, which marks the reload as a refresh before
        // calling loadData.
        UiUtils.setupPullRefresh(getActivity(), pullRefreshContainer, new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MkdsQuestionNavigator.toMkdsEntry(getActivity(), "from.mkds.home.banner");
            }
        });
    }

    private void onRefresh() {
        refreshing = true;
        loadData();
    }

    private void stopRefresh() {
        refreshing = false;
        pullRefreshContainer.refreshComplete();
    }

    /**
     * The label must be chosen in setupLabelSelector before refreshGraph, because buildSeries
     * filters the reports by selectedLabel.
     */
    private void showContent() {
        updateBannerVisibility();
        setupLabelSelector();
        refreshGraph();
        mainWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * The banner is hidden only when every running jam has status 14, 21, 22 or 51; an empty
     * running list also hides it.
     */
    private void updateBannerVisibility() {
        boolean allFinished = true;
        for (RunningJam running : runningJams.getRunning()) {
            if (running.getStatus() != 14
                && running.getStatus() != 21
                && running.getStatus() != 22
                && running.getStatus() != 51) {
                allFinished = false;
                break;
            }
        }
        banner.setVisibility(allFinished ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing until a report task has stored a jam. The 10 is passed to the navigator
     * unchanged.
     */
    private void openScoreReport(double score) {
        if (headJam != null) {
            MkdsQuestionNavigator.toScoreReport(getActivity(), CourseManager.getInstance().getCurrentCourseId(),
                headJam.getHeadJamId(), score, 10);
        }
    }

    /**
     * Every label in labels came from at least one brief, so after buildSeries courseReports is
     * not empty and the focus index can be looked up. The listener is installed before setData so
     * the first draw callback can scroll the chart to the end.
     */
    private void refreshGraph() {
        buildSeries();
        graphView.setSelectListener(new SeriesLinearView.SelectListener() {
            @Override
            public void onItemSelected(int index) {
                Analytics.getInstance().logEvent(getActivity(), "fb_mkds_history_change");
                showReport(index);
            }

            @Override
            public void onTouchStateChanged(boolean isTouching) {
                // While a finger is on the chart the scroll view must not take over the gesture,
                // or horizontal drags across the points would scroll the page instead.
                if (isTouching) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
            }

            @Override
            public void onDrawFinished() {
                if (!graphTouched) {
                    graphTouched = true;
                    graphView.scrollToEnd();
                }
            }
        });
        graphTouched = false;
        graphView.setData(percentSteps, scoreSeries, averageSeries);
        showReport(graphView.getFocusIndex());
    }

    /**
     * The click handler only builds the popup. The selection listener is attached to the fragment
     * after showDialog returns it, and a selection redraws the graph for the new label.
     */
    private void setupLabelSelector() {
        labelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuFragment menuFragment = createLabelMenu();
                menuFragment.setOnItemSelectListener(new MenuFragment.OnMenuItemSelectListener() {
                    @Override
                    public void onItemSelect(IdName item) {
                        Analytics.getInstance().logEvent(getActivity(), "fb_mkds_history_type_change");
                        selectedLabel = item;
                        labelView.setText(selectedLabel.getName()); // 刷新标签显示的文本
                        refreshGraph();
                    }
                });
            }
        });

        // A selection made before a reload is kept while its label still exists. Otherwise the
        // selection falls back to the first label.
        if (selectedLabel != null && !hasLabel(selectedLabel.getId())) {
            selectedLabel = null;
        }
        if (selectedLabel == null && labels.size() > 0) {
            selectedLabel = labels.get(0);
        }
        if (selectedLabel != null) {
            labelView.setText(selectedLabel.getName());
        }
    }

    private boolean hasLabel(int id) {
        for (IdName label : labels) {
            if (label.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example of the top margin: indicator at screen y 300, status bar 60 (the top of the visible
     * frame), indicator height 40, triangle 10, top margin 8, giving 300 - 60 + 40 - 10 + 8 = 278.
     * The right margin is the wrapper width minus the indicator's right edge minus rightWidth:
     * 1080 - 1040 - 20 = 20. selectedLabel must be non-null here, which setupLabelSelector ensures
     * because labels is not empty after a successful load.
     */
    private MenuFragment createLabelMenu() {
        int[] labelMenuLocation = new int[] {
                0, 0
        };
        labelMenuView.getLocationOnScreen(labelMenuLocation);
        Rect outRect = new Rect();
        getWindow().getDecorView()
            .getWindowVisibleDisplayFrame(outRect);

        // top
        int heightStatusBar = outRect.top;
        int heightTriangle = getResources().getDimensionPixelSize(R.dimen.mkds_menu_triangle);
        int popupTop = labelMenuLocation[1] - heightStatusBar + labelMenuView.getHeight()
            - heightTriangle
            + getResources().getDimensionPixelSize(R.dimen.mkds_menu_top_margin);

        // right
        int rightWidth = getResources().getDimensionPixelSize(R.dimen.mkds_menu_right_width);
        int labelMenuRight = labelMenuLocation[0] + labelMenuView.getWidth();
        int popupMarginRight = mainWrapper.getWidth() - labelMenuRight - rightWidth;

        Bundle args = new Bundle();
        args.putParcelableArrayList(MenuFragment.KEY_DATA, labels);
        args.putInt(MenuFragment.KEY_CURRENT_ID, selectedLabel.getId());
        args.putInt(MenuFragment.KEY_MARGIN_RIGHT, popupMarginRight);
        args.putInt(MenuFragment.KEY_MARGIN_TOP, popupTop);
        return mContextDelegate.showDialog(MenuFragment.class, args);
    }

    private void showReport(final int index) {
        final MkdsReportBrief report = courseReports.get(index);
        // For a report with score -1, any running report task is cancelled. This keeps a late
        // result from showing the final-report entry for a point that now shows the tip area.
        if (report.getScore() == -1) {
            if (reportTask != null) {
                reportTask.cancel(true);
            }
            setFinalReportVisible(false);
            reportArea.setVisibility(View.GONE);
            tipArea.setVisibility(View.VISIBLE);
            tipTitleView.setText(report.getSubject());
            tipContentWrapper.removeAllViews();
            getLayoutInflater().inflate(R.layout.mkds_end_exam_tip, tipContentWrapper);
        } else {
            reportArea.setVisibility(View.VISIBLE);
            tipArea.setVisibility(View.GONE);
            reportTitleView.setText(report.getSubject());
            attendView.setText(String.format("共%s人参加", report.getTotalUser()));
            scoreView.setText(String.format("%s分", UiUtils.formatNumber(report.getScore())));
            // The score rank is a fraction, so 0.87 becomes 87 before formatting; "%%" writes a
            // literal percent sign.
            defeatView.setText(String.format("%s%%", UiUtils.formatNumber(100.0F * report
                .getScoreRank())));
            reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logEvent(getActivity(), "fb_mkds_history_report");
                    int courseId = CourseManager.getInstance().getCurrentCourseId();
                    MkdsQuestionNavigator.toJamReport(getActivity(), courseId, report.getId());
                }
            });
            // The listeners capture this report, so each click acts on the point that was selected
            // when it was set.
            enterFinalReportContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openScoreReport(report.getScore());
                }
            });
            loadExerciseReport(index);
        }
    }

    /**
     * Each call cancels the previous task, so only the newest selection's result reaches
     * onPostExecute. The entry stays hidden when the jam is missing, its head jam id is 0, or the
     * head jam is running with status 51. In those cases report stays null.
     */
    private void loadExerciseReport(final int index) {
        if (reportTask != null) {
            reportTask.cancel(true);
        }
        reportTask = new AsyncTask<Void, Void, Void>() {
            private ExerciseReport report = null;
            private Jam jam = null;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    int jamId = courseReports.get(index).getId();
                    // headJam is written in onPostExecute, so openScoreReport uses the value
                    // left by the most recent task that was not cancelled.
                    jam = JamExerciseCache.getInstance().getJam(jamId, runningJams.getJamVersion());
                    if (jam == null || jam.getHeadJamId() == 0) {
                        return null;
                    }
                    boolean pending = false;
                    for (RunningJam runningJam : runningJams.getRunning()) {
                        if (runningJam.getId() == jam.getHeadJamId()
                            && runningJam.getStatus() == 51) {
                            pending = true;
                            break;
                        }
                    }
                    if (pending) {
                        return null;
                    }
                    report = ExerciseReportCache.getInstance()
                        .getReport(CourseManager.getInstance().getCurrentCourseId(), jam.getHeadJamId(),
                            runningJams.getLabelVersion(), true);
                    return null;
                } catch (NullPointerException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (NetworkException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (ApiException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // headJam is stored even when no report was found, so it can be non-null while the
                // final-report entry is hidden.
                headJam = jam;
                setFinalReportVisible(report != null);
            }
        }.execute();
    }

    private void setFinalReportVisible(boolean visible) {
        if (visible) {
            enterFinalReportContainer.setVisibility(View.VISIBLE);
        } else {
            enterFinalReportContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When nothing is selected, label id 0 is used for matching, and briefs without a label never
     * match.
     */
    private void buildSeries() {
        if (selectedLabel == null && labels.size() > 0) {
            selectedLabel = labels.get(0); // 当有标签的时候默认显示第一个标签的
        }
        int labelId = selectedLabel == null ? 0 : selectedLabel.getId();
        courseReports = new ArrayList<MkdsReportBrief>();
        for (MkdsReportBrief r : reportBriefs) {
            if (r.getJamLabel() == null || r.getJamLabel().getId() != labelId) {
                continue;
            }
            courseReports.add(r);
        }
        scoreSeries.clear();
        averageSeries.clear();
        for (MkdsReportBrief r : courseReports) {
            // Reports with score -1 get empty values labelled with "本期" and "?" in both series,
            // which keeps the series the same length as courseReports.
            if (r.getScore() == -1) {
                scoreSeries.add(new SeriesLinearView.DataPoint(
                    SeriesLinearView.DataPoint.EMPTY_VALUE, "本期", "?"));
                averageSeries.add(new SeriesLinearView.DataPoint(
                    SeriesLinearView.DataPoint.EMPTY_VALUE, "本期", "?"));
                continue;
            }
            String timeText = TimeFormatter.formatDate(r.getStartTime());
            // The percentage is score / full mark × 100. For example, 72 of 120 gives 60.0. A full
            // mark of 0 gives 0, because float division by zero would produce infinity or NaN.
            float sp = r.getFullMark() == 0 ? 0 : (float) r.getScore() / r.getFullMark()
                * 100f;
            scoreSeries.add(new SeriesLinearView.DataPoint(sp, timeText, formatScore(r
                .getScore())));
            float ap = r.getFullMark() == 0 ? 0 : (float) r.getAvgScore() / r.getFullMark()
                * 100f;
            averageSeries.add(new SeriesLinearView.DataPoint(ap, timeText,
                formatScore(r.getAvgScore())));
        }
    }

    /**
     * Sorts in place, oldest start time first. Collections.sort is stable, so briefs with equal
     * start times keep their order, and Long.compare avoids the overflow that subtracting two
     * longs could cause.
     */
    private void sortByStartTime(List<MkdsReportBrief> reportBriefs) {
        Collections.sort(reportBriefs, new Comparator<MkdsReportBrief>() {
            public int compare(MkdsReportBrief a, MkdsReportBrief b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
    }

    private static String formatScore(double score) {
        return String.format("%s分", UiUtils.formatNumber(score));
    }

    /**
     * Popup dialog listing the labels, with the current one highlighted. It reads its data and
     * margins from the arguments built by createLabelMenu, positions its container with those
     * margins, and reports a tapped label to the listener before dismissing.
     */
    public static class MenuFragment extends FbDialogFragment {

        private List<IdName> items;

        public static String KEY_DATA = "menu.data";

        /**
         * Broadcast locally on every dismissal, whether by a tap on a row, a tap on the backdrop
         * or cancel.
         */
        public static String KEY_DISMISS = "MkdsHome.munu.dissmiss";

        public static String KEY_CURRENT_ID = "menu.data.id.curr";

        public static String KEY_MARGIN_RIGHT = "margin.right";

        public static String KEY_MARGIN_TOP = "margin.top";

        private int currentId;

        private int marginRight;

        private int marginTop;

        @ViewId(R.id.mkds_home_menu_container)
        private ViewGroup menuContainer;

        private OnMenuItemSelectListener listener;

        public interface OnMenuItemSelectListener {
            void onItemSelect(IdName item);
        }

        /**
         * All four keys are written by createLabelMenu; a missing int argument would read as 0.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.items = getArguments().getParcelableArrayList(KEY_DATA);
            this.currentId = getArguments().getInt(KEY_CURRENT_ID);
            this.marginRight = getArguments().getInt(KEY_MARGIN_RIGHT);
            this.marginTop = getArguments().getInt(KEY_MARGIN_TOP);
        }

        @Override
        protected Dialog innerCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = new Dialog(getFbActivity(), com.live.puzzle.R.style.Fb_Dialog);
            dialog.setContentView(LayoutInflater.from(getFbActivity()).inflate(R.layout.mkds_home_menu,
                null));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // A tap on the root container, which lies outside the menu rows, closes the popup.
            dialog.findViewById(com.live.puzzle.R.id.container_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            return dialog;
        }

        /**
         * Each row stores its list index as a tag, so one shared click handler shape can look up
         * the item. The last row hides its divider, and the margins are written into the
         * container's existing layout params.
         */
        @Override
        protected void afterViewsInflate(Dialog dialog) {
            super.afterViewsInflate(dialog);
            menuContainer.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                View subView = createItemView(items.get(i), i == items.size() - 1);
                if (items.get(i).getId() == currentId) {
                    subView.setSelected(true);
                }
                subView.setTag(i);
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        if (listener != null) {
                            listener.onItemSelect(items.get(index));
                        }
                        // The listener runs before dismiss, so the activity has updated the
                        // selection before the dismiss broadcast goes out.
                        dismiss();
                    }
                });
                menuContainer.addView(subView);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
            params.rightMargin = marginRight;
            params.topMargin = marginTop;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            mContextDelegate.sendLocalBroadcast(KEY_DISMISS);
        }

        public void setOnItemSelectListener(OnMenuItemSelectListener listener) {
            this.listener = listener;
        }

        /**
         * isLast controls only the divider, so the visible separators fall between rows and none
         * follows the final item.
         */
        private View createItemView(IdName item, boolean isLast) {
            View subView = LayoutInflater.from(getActivity()).inflate(
                R.layout.mkds_home_menu_item, null);
            ((TextView) subView.findViewById(R.id.mkds_home_menu_text)).setText(item.getName());
            if (isLast) {
                subView.findViewById(R.id.mkds_home_menu_divider).setVisibility(View.GONE);
            } else {
                subView.findViewById(R.id.mkds_home_menu_divider).setVisibility(View.VISIBLE);
            }
            return subView;
        }
    }
}
