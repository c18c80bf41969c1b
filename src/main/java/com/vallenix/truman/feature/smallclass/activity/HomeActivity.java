/*
 * Shows a small-class home screen for one lecture, loading data on each resume and then building
 * summary numbers and a column of cards. loadData runs an AsyncTask whose background queryData
 * makes several blocking API calls in a fixed order and stores each result in an activity field.
 * It returns an int status code, and handleResult turns that code on the main thread into a view
 * refresh, a toast-and-finish, or an error tip. refreshViews reads those cached fields and clears
 * and refills stateArea with an optional personal-info tab, an exercise card and a live-course
 * card, in that order. Only one load task is kept at a time; it is cancelled on reload and on
 * destroy.
 */
package com.vallenix.truman.feature.smallclass.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.protal.SimpleUserReport;
import com.vallenix.truman.api.EpisodeExtraInfoApi;
import com.vallenix.truman.data.EpisodeExtraInfo;
import com.vallenix.truman.feature.smallclass.HomeCardView;
import com.vallenix.truman.feature.smallclass.HomeTabView;
import com.vallenix.truman.feature.smallclass.api.EpisodeStateApi;
import com.vallenix.truman.feature.smallclass.api.ExerciseStateApi;
import com.vallenix.truman.feature.smallclass.api.GetSmallClassPersonalInfoApi;
import com.vallenix.truman.feature.smallclass.api.SmallClassSummaryApi;
import com.vallenix.truman.feature.smallclass.data.ExerciseState;
import com.vallenix.truman.feature.smallclass.data.SmallClassPersonalInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import unnamed.ApiException;
import unnamed.CourseManager;
import unnamed.ExerciseDataProvider;
import unnamed.ExerciseNavigator;
import unnamed.NetworkException;
import unnamed.TimeFormatter;
import unnamed.ToastUtils2;

@Route("/{kePrefix}/lecture/{lectureId}/smallclass/home")
public class HomeActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;

    @PathVariable
    private long lectureId;

    /**
     * Passed in by the router; onCreate calls illegalCall when it is null, and every loader and
     * click handler below dereferences it.
     */
    @RequestParam
    private Lecture lecture;

    @ViewId(R.id.smallclass_titlebar)
    private TitleBar titleBar;

    @ViewId(R.id.smallclass_home_tip_area)
    private ViewGroup tipArea;

    @ViewId(R.id.smallclass_number)
    private TextView numberView;

    @ViewId(R.id.smallclass_home_score)
    private TextView scoreView;

    @ViewId(R.id.smallclass_home_question_number)
    private TextView questionNumView;

    @ViewId(R.id.smallclass_home_question_rate)
    private TextView questionRateView;

    @ViewId(R.id.smallclass_home_state_area)
    private LinearLayout stateArea;

    /**
     * Filled on the background thread by queryData and read by refreshViews and the click handlers
     * once a load has returned code 1.
     */
    private SmallClassPersonalInfo personalInfo;
    private SmallClassSummaryApi.ApiResult summaryResult;
    private ExerciseStateApi.ApiResult exerciseStateResult;
    private EpisodeStateApi.ApiResult episodeStateResult;
    private SimpleUserReport userReport;
    private EpisodeExtraInfo extraInfo;
    /**
     * The single outstanding load; loadData and onDestroy cancel it so a stale task never reaches
     * handleResult.
     */
    private AsyncTask loadTask;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.lecture == null) {
            illegalCall();
        } else {
            initTitle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smallclass_home_activity;
    }

    @Override
    protected void onDestroy() {
        // cancel(true) makes AsyncTask skip onPostExecute, so handleResult will not touch views or
        // dismiss a dialog on a destroyed activity.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        super.onDestroy();
    }

    private void initTitle() {
        this.titleBar.setTitle("笔试系统小班");
    }

    private void loadData() {
        // Cancelling the previous task before replacing the field keeps only the newest load able
        // to deliver results.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        mContextDelegate.showDialog(ModelLoadingDialog.class);
        this.loadTask = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return queryData((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((Integer) result);
            }

            // 1: all data loaded, -10: current course prefix does not match, -1: data missing, -20: request failed
            protected Integer queryData(Void... params) {
                try {
                    // Extra info is optional: a null result is tolerated and leaves extraInfo at
                    // its previous value. addPersonalInfoTab then just checks it for null.
                    EpisodeExtraInfoApi.ApiResult result = new EpisodeExtraInfoApi(HomeActivity.this.kePrefix, HomeActivity.this.lecture.getId()).syncCall(HomeActivity.this.getActivity());
                    if (result != null) {
                        HomeActivity.this.extraInfo = result.getData();
                    }

                    HomeActivity.this.personalInfo = new GetSmallClassPersonalInfoApi(HomeActivity.this.kePrefix, HomeActivity.this.lecture.getId(), 1).syncCall(HomeActivity.this.getActivity()).getData();

                    HomeActivity.this.summaryResult = new SmallClassSummaryApi(HomeActivity.this.kePrefix, HomeActivity.this.lecture.getId()).syncCall(HomeActivity.this.getActivity());
                    if (HomeActivity.this.summaryResult == null) {
                        return Integer.valueOf(-1);
                    }

                    // The summary's course prefix must equal the globally selected course prefix,
                    // otherwise -10 is returned. tiCourse is the selected course id, used next to
                    // fetch the user report.
                    String kePrefix = CourseManager.getInstance().getCoursePrefix();
                    int tiCourse = CourseManager.getInstance().getCourseId();
                    if (!HomeActivity.this.summaryResult.apeCoursePrefix.equals(kePrefix)) {
                        return Integer.valueOf(-10);
                    }
                    HomeActivity.this.userReport = ExerciseDataProvider.getInstance().getUserReport(tiCourse);
                    if (HomeActivity.this.userReport == null) {
                        return Integer.valueOf(-1);
                    }

                    // Only the first element of the list is used, and it must carry a non-null
                    // summary.
                    List<ExerciseStateApi.ApiResult> resultList = new ExerciseStateApi(HomeActivity.this.lecture.getId()).syncCall(HomeActivity.this.getActivity());
                    if (resultList == null || resultList.size() == 0) {
                        return Integer.valueOf(-1);
                    }
                    HomeActivity.this.exerciseStateResult = resultList.get(0);
                    if (HomeActivity.this.exerciseStateResult == null || HomeActivity.this.exerciseStateResult.summary == null) {
                        return Integer.valueOf(-1);
                    }

                    HomeActivity.this.episodeStateResult = new EpisodeStateApi(HomeActivity.this.kePrefix, HomeActivity.this.lecture.getId()).syncCall(HomeActivity.this.getActivity());
                    if (HomeActivity.this.episodeStateResult == null) {
                        return Integer.valueOf(-1);
                    }

                    return Integer.valueOf(1);
                } catch (ApiException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (NetworkException e2) {
                    ThrowableExtension.printStackTrace(e2);
                }
                return Integer.valueOf(-20);
            }

            protected void handleResult(Integer result) {
                // The loading dialog shown in loadData is dismissed for every result code before
                // branching.
                HomeActivity.this.mContextDelegate.dismissDialog(ModelLoadingDialog.class);
                if (1 == result.intValue()) {
                    HomeActivity.this.refreshViews();
                } else if (-10 == result.intValue()) {
                    ToastUtils2.toast("请在首页练习标签下切换到课程对应的题库后再进入小班课程");
                    HomeActivity.this.finish();
                } else {
                    HomeActivity.this.showNetworkError();
                }
            }
        };
        this.loadTask.execute(new Void[0]);
    }

    private void showNetworkError() {
        ToastUtils2.showTip(this.tipArea, "网络错误");
        this.tipArea.setVisibility(View.VISIBLE);
    }

    private void refreshViews() {
        // Runs only after code 1, so summaryResult, userReport, exerciseStateResult and
        // episodeStateResult are all non-null here.
        this.numberView.setText(String.format("我的学号：%s", this.summaryResult.studentNumber));

        double score = this.userReport.getForecastScore();
        // A positive forecast is rounded to the nearest int, so 72.6 shows as 73; zero or negative
        // shows as 0.
        this.scoreView.setText(score > 0.0d ? "" + (int) Math.round(score) : "" + 0);

        this.questionNumView.setText(this.userReport.getAnswerCount() + "");

        int percent = 0;
        // The check skips the division when nothing has been answered, leaving 0%. For example, 7
        // correct of 9 answered gives 7/9*100 = 77.78, which rounds to 78, shown as "78%".
        if (this.userReport.getAnswerCount() > 0) {
            percent = Math.round((((float) this.userReport.getCorrectCount()) / 1.0f) / ((float) this.userReport.getAnswerCount()) * 100.0f);
        }
        this.questionRateView.setText(String.format("%s%%", Integer.valueOf(percent)));

        // Clearing first keeps repeated resumes from stacking duplicate cards, since each
        // successful load rebuilds the whole column.
        this.stateArea.removeAllViews();
        addPersonalInfoTab();
        addExerciseCard();
        addLiveCourseCard();
    }

    private void addPersonalInfoTab() {
        if (this.extraInfo != null && this.extraInfo.isHasUserContentInfo()) {
            HomeTabView tabView = new HomeTabView(getBaseContext());
            // The reminder badge shows when no personal info was returned by the last load.
            tabView.setIconResource(R.drawable.icon_personal_info).setTitle(getString(R.string.smallclass_complete_personal_info)).setRemindVisible(this.personalInfo == null);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExerciseNavigator.openPersonalInfo(HomeActivity.this.getActivity(), HomeActivity.this.kePrefix, HomeActivity.this.lecture.getId(), HomeActivity.this.personalInfo);
                }
            });
            this.stateArea.addView(tabView);
            // Margins are set after addView because LinearLayout supplies default
            // MarginLayoutParams on add; this gives 10dp on the left, top and right and none
            // below.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            int offset = ToastUtils2.dpToPx(10);
            lp.setMargins(offset, offset, offset, 0);
        }
    }

    /**
     * The card is always added to stateArea, but it is filled in only when the exercise summary
     * exists.
     */
    private void addExerciseCard() {
        HomeCardView cardView = new HomeCardView(getBaseContext());
        this.stateArea.addView(cardView);

        if (this.exerciseStateResult != null && this.exerciseStateResult.summary != null) {
            cardView.setIconResource(R.drawable.smallclass_edit).setTitle("我的练习").setMoreVisible(false);

            cardView.getButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExerciseNavigator.openExercise(HomeActivity.this.getActivity(), HomeActivity.this.kePrefix, HomeActivity.this.lecture);
                }
            });

            final ExerciseState exerciseState = this.exerciseStateResult.summary;
            ViewGroup.MarginLayoutParams lp;
            int contentOffset = ToastUtils2.dpToPx(15);

            // Three states. With no history and no exercises, an empty view is shown and the
            // button is disabled. With none left to do, a completion view is shown and the button
            // is enabled. Otherwise the pending count, subject and deadline are listed.
            if (!exerciseState.isHaveHistoryExercise() && exerciseState.getTotalExerciseCount() == 0) {
                View empty = createEmptyView(getString(R.string.smallclass_home_exercise_empty_title), getString(R.string.smallclass_home_exercise_empty_tip));
                cardView.getContentArea().addView(empty);
                lp = (ViewGroup.MarginLayoutParams) empty.getLayoutParams();
                lp.setMargins(contentOffset, contentOffset, contentOffset, contentOffset);

                cardView.setActionLabel(false, "查看详情");
                cardView.getButton().setEnabled(false);
            } else if (exerciseState.getExerciseLeftCount() <= 0) {
                View empty = createEmptyView(getString(R.string.smallclass_home_exercise_complete_title), getString(R.string.smallclass_home_exercise_complete_tip));
                cardView.getContentArea().addView(empty);
                lp = (ViewGroup.MarginLayoutParams) empty.getLayoutParams();
                lp.setMargins(contentOffset, contentOffset, contentOffset, contentOffset);
                cardView.setActionLabel(false, "查看详情");
                cardView.getButton().setEnabled(true);
            } else {
                // Inflated with no parent, so its layout params exist only after addView below,
                // which is why margins are set afterwards.
                TextView textView = (TextView) LayoutInflater.from(getBaseContext()).inflate(R.layout.smallclass_home_card_content, null);
                String info1 = String.format("%s次课程练习待完成", Integer.valueOf(this.exerciseStateResult.summary.getExerciseLeftCount()));
                String info2 = String.format("考试科目：%s", this.exerciseStateResult.summary.getTitle());
                String info3 = String.format("截止时间：%s    %s", TimeFormatter.formatDate(this.exerciseStateResult.summary.getEndTime()), TimeFormatter.formatTime(this.exerciseStateResult.summary.getEndTime()));
                SpannableString ss = new SpannableString((info1 + "\n" + info2) + "\n" + info3);
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, 17 is SPAN_INCLUSIVE_EXCLUSIVE. The first span
                // colours the whole deadline line, the last info3.length() chars. The second
                // colours the leading count digits, since info1 starts with them; a count of 12
                // colours chars 0 to 2.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(com.live.puzzle.R.color.yellow_default)), ss.length() - info3.length(), ss.length(), 33);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(com.live.puzzle.R.color.yellow_default)), 0, (this.exerciseStateResult.summary.getExerciseLeftCount() + "").length(), 17);
                textView.setText(ss);
                cardView.getContentArea().addView(textView);
                lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                lp.setMargins(contentOffset, contentOffset, contentOffset, contentOffset);

                cardView.setActionLabel(false, "立即完成");
                cardView.getButton().setEnabled(true);
            }

            // Card margins are 10dp on the sides and top with no bottom, so the cards stack with
            // 10dp gaps.
            lp = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            int offset = ToastUtils2.dpToPx(10);
            lp.setMargins(offset, offset, offset, 0);
        }
    }

    /**
     * Inflated without a parent; callers add it to a container and then set its margins.
     */
    private View createEmptyView(String title, String msg) {
        View emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.smallclass_home_card_empty, null);
        ((TextView) emptyView.findViewById(R.id.smallclass_home_card_empty_title)).setText(title);
        ((TextView) emptyView.findViewById(R.id.smallclass_home_card_empty_tip)).setText(msg);
        return emptyView;
    }

    /**
     * Always added and always filled. It dereferences episodeStateResult without a check, relying
     * on refreshViews running only after a successful load.
     */
    private void addLiveCourseCard() {
        HomeCardView cardView = new HomeCardView(getBaseContext());
        this.stateArea.addView(cardView);

        cardView.setIconResource(R.drawable.smallclass_video).setTitle("我的直播课").setMoreVisible(false);
        cardView.setActionLabel(false, "立即完成");
        cardView.getButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExerciseNavigator.openEpisodeList(HomeActivity.this.getActivity(), HomeActivity.this.kePrefix, HomeActivity.this.lecture);
            }
        });

        LinearLayout contentArea = cardView.getContentArea();
        ViewGroup.MarginLayoutParams lp;
        int contentOffset = ToastUtils2.dpToPx(15);
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());

        View view;
        // The upper section shows either an empty view or the unwatched count with the first
        // title, adding a trailing suffix when there is more than one.
        if (this.episodeStateResult.unwatchedEpisodes == null || this.episodeStateResult.unwatchedEpisodes.size() <= 0) {
            view = createEmptyView("暂无未观看视频课", "题课结合有助于迅速提分哦，快去练习真题吧~");
        } else {
            view = inflater.inflate(R.layout.smallclass_home_card_content, null);
            String info1 = String.format("有%s节视频课程未观看", Integer.valueOf(this.episodeStateResult.unwatchedEpisodes.size()));
            String info2 = String.format("课程名称：%s", this.episodeStateResult.unwatchedEpisodes.get(0).getTitle());
            if (this.episodeStateResult.unwatchedEpisodes.size() > 1) {
                info2 = info2 + "等";
            }
            SpannableString ss = new SpannableString(info1 + "\n" + info2);
            // info1 begins with one character before the number, so the span covers chars 1 to
            // 1+digits. With 3 unwatched it colours chars 1 to 2.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(com.live.puzzle.R.color.yellow_default)), 1, ("" + this.episodeStateResult.unwatchedEpisodes.size()).length() + 1, 17);
            ((TextView) view).setText(ss);
        }

        contentArea.addView(view);
        lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(contentOffset, contentOffset, contentOffset, contentOffset);

        View dividerView = inflater.inflate(R.layout.divider_horizontal, null);
        contentArea.addView(dividerView);
        lp = (ViewGroup.MarginLayoutParams) dividerView.getLayoutParams();
        // The divider is indented 15dp only on the left and has no vertical margin.
        lp.setMargins(contentOffset, 0, 0, 0);

        // The lower section shows the first latest live episode's title and start time, or an
        // empty view if the list is null or empty.
        if (this.episodeStateResult.latestLivingEpisodes != null && this.episodeStateResult.latestLivingEpisodes.size() > 0) {
            TextView textView = (TextView) inflater.inflate(R.layout.smallclass_home_card_content, null);
            Episode episode = this.episodeStateResult.latestLivingEpisodes.get(0);
            String info1 = String.format("最新直播课：%s", episode.getTitle());
            String info2 = String.format("直播时间：%s    %s", TimeFormatter.formatDate(episode.getStartTime()), TimeFormatter.formatTime(episode.getStartTime()));
            SpannableString ss = new SpannableString(info1 + "\n" + info2);
            // Colours the whole start-time line by taking its length from the end of the combined
            // text.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(com.live.puzzle.R.color.yellow_default)), ss.length() - info2.length(), ss.length(), 17);
            textView.setText(ss);

            view = textView;
        } else {
            view = createEmptyView("暂无最新的直播课", "反复观看直播课，做到温故知新~");
        }

        contentArea.addView(view);
        lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(contentOffset, contentOffset, contentOffset, contentOffset);

        lp = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        int offset = ToastUtils2.dpToPx(10);
        // As the last card it gets a 20dp bottom margin, twice the side margin, so the column ends
        // with extra space.
        lp.setMargins(offset, offset, offset, offset * 2);
    }
}
