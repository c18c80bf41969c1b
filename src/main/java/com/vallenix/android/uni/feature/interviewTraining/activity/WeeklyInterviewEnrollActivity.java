/*
 * Shows one week of interview-training sessions as a grid and lets the user enroll in one.
 * loadWeeklyInterview fetches a UserWeeklyInterview, then render fills the header texts and
 * renderLiveInfos builds one row per daily-interview group that starts inside a seven-day window,
 * with seven cells per row holding that group's sessions by weekday. Tapping a cell posts a
 * SelectedDailyInterview through selectHandler, which either refuses when the enroll limit is
 * reached or opens EnrollConfirmDialog; that dialog's button broadcast reaches onBroadcast, which
 * calls submitEnroll. The state these steps share is weeklyInterview, selectedInterview, itemViews
 * and the cached week window.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.interviewTraining.data.DailyInterview;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;
import com.vallenix.android.uni.feature.interviewTraining.data.UserWeeklyInterview;
import com.vallenix.android.uni.feature.interviewTraining.ui.LiveInfoItemView;
import com.vallenix.android.uni.feature.interviewTraining.ui.VerticalPeriodView;
import com.live.puzzle.R;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.EnrollRequest;
import unnamed.WeeklyInterviewRequest;
import unnamed.Analytics;
import unnamed.TimeFormatter;

@Route({"/{kePrefix}/interview/training/enroll"})
public class WeeklyInterviewEnrollActivity extends BaseActivity {

    private static String[] weekDayNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    // Grid of cells indexed [row][column]: one row per in-week group in start-time order, and
    // columns 0 to 6 lined up with dateViews, where index 0 is the Monday date view. Rows are
    // allocated for every group, so rows past the last in-week group stay null.
    private LiveInfoItemView[][] itemViews;
    // Seven consecutive dates starting at the day taken from TimeFormatter.getCalendar(1), filled
    // once by initCalendar; index i matches column i of itemViews.
    private CalendarDate[] calendarDates;
    private TextView[] dateViews;
    private UserWeeklyInterview weeklyInterview;
    // Current pick, kept with its row and column so the previous cell can be found when another
    // cell is tapped, and so a rebuilt grid can mark it again.
    private SelectedDailyInterview selectedInterview;
    // Created in initHandler; every cell click passes through it before the limit check and the
    // dialog.
    private Handler selectHandler;

    private boolean enrollClosed = false;
    private boolean hasGroupInWeek = false;
    // Guards initCalendar so the window and dates are computed once per activity instance, even
    // though isInWeek calls it for every group.
    private boolean calendarReady = false;

    @PathVariable
    private String kePrefix;

    @RequestParam
    private long weeklyInterviewId;

    @ViewId(com.vallenix.android.it.R.id.empty_container)
    private ViewGroup emptyContainer;
    @ViewId(com.vallenix.android.it.R.id.main_container)
    private ScrollView mainContainer;
    @ViewId(com.vallenix.android.it.R.id.available_enroll_count)
    private TextView availableEnrollCountView;
    @ViewId(com.vallenix.android.it.R.id.weekly_live_period)
    private TextView weeklyLivePeriodView;
    @ViewId(com.vallenix.android.it.R.id.monday_date)
    private TextView mondayDate;
    @ViewId(com.vallenix.android.it.R.id.tuesday_date)
    private TextView tuesDayDate;
    @ViewId(com.vallenix.android.it.R.id.wednesday_date)
    private TextView wednesdayDate;
    @ViewId(com.vallenix.android.it.R.id.thursday_date)
    private TextView thursdayDate;
    @ViewId(com.vallenix.android.it.R.id.friday_date)
    private TextView fridayDate;
    @ViewId(com.vallenix.android.it.R.id.saturday_date)
    private TextView saturdayDate;
    @ViewId(com.vallenix.android.it.R.id.sunday_date)
    private TextView sundayDate;
    @ViewId(com.vallenix.android.it.R.id.enrolled_number)
    private TextView enrolledNumberView;
    @ViewId(com.vallenix.android.it.R.id.enroll_status_bar)
    private ViewGroup enrollStatusBar;
    @ViewId(com.vallenix.android.it.R.id.live_info_container)
    private ViewGroup liveInfoContainer;
    @ViewId(com.vallenix.android.it.R.id.period_container)
    private ViewGroup livePeriodContainer;

    // Start of the window at midnight of calendarDates[0]; endMillis is exactly seven days later,
    // and isInWeek treats both ends as inside.
    private long startMillis;
    private long endMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A zero or negative id stops here, before the handler exists or any request is sent.
        if (weeklyInterviewId <= 0) {
            illegalCall();
            return;
        }

        initHandler();
        loadWeeklyInterview();
    }

    private void initHandler() {
        // Built with the no-argument constructor, so it is bound to the looper of the thread
        // running onCreate, the main thread, and messages are handled on the UI thread.
        selectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The selection is stored before the limit check, so it is kept even when the
                // toast refuses the enrollment.
                selectedInterview = (SelectedDailyInterview) msg.obj;
                // An enroll limit of 0 skips the check, matching renderAvailableCount, which hides
                // the counter for 0. Example: limit 3 with 3 enrolled shows the toast instead of
                // the dialog.
                if (weeklyInterview.getEnrollLimit() != 0 && weeklyInterview.getEnrolledCount() >= weeklyInterview.getEnrollLimit()) {
                    ToastUtils2.toast("报名次数已满");
                } else {
                    Bundle data = new Bundle();
                    // The key must match the one EnrollConfirmDialog reads in its onCreate.
                    data.putParcelable("interview.daily", selectedInterview.getInterview());
                    mContextDelegate.showDialogWithArgs(EnrollConfirmDialog.class, data);
                }
            }
        };
    }

    private void loadWeeklyInterview() {
        // Dismissed in onFinish, whichever way the request ends.
        mContextDelegate.showDialog(LoadingDialog.class);
        new WeeklyInterviewRequest(kePrefix, weeklyInterviewId) {
            @Override
            protected void onSuccess(UserWeeklyInterview result) {
                super.onSuccess(result);
                // Replaces the whole weekly model; render then rebuilds the grid from it, which is
                // also how submitEnroll refreshes the screen.
                weeklyInterview = result;
                render();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure the grid is hidden and the empty container shows a tip in its place.
                mainContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                ToastUtils2.showEmptyTip(emptyContainer, "无法获取报名信息，请退出重试");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDialog.class);
            }
        }.call(getActivity());
    }

    private void render() {
        // render is only reached from onSuccess, so this branch covers a request that succeeded
        // with a null result.
        if (weeklyInterview == null) {
            ToastUtils2.toast(getString(R.string.tip_load_failed_server_error));
        } else {
            renderPeriod();
            renderEnrolledNumber();
            renderAvailableCount();
            renderLiveInfos();
        }
    }

    private void renderPeriod() {
        weeklyLivePeriodView.setVisibility(View.VISIBLE);
        weeklyLivePeriodView.setText(TimeFormatter.formatDateRange(weeklyInterview.getStartTime(), weeklyInterview.getEndTime()));
    }

    private void renderEnrolledNumber() {
        enrolledNumberView.setVisibility(View.VISIBLE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.btn_text_yellow));
        SpannableStringBuilder spanText = new SpannableStringBuilder(
                getString(com.vallenix.android.it.R.string.interview_training_enrolled_number, weeklyInterview.getTotalAttendNum()));
        // Colors the number, assuming the formatted string places it at index 2. Example: a total
        // of 345 gives a span from 2 to 5, covering its three digits.
        spanText.setSpan(colorSpan, 2, String.valueOf(weeklyInterview.getTotalAttendNum()).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        enrolledNumberView.setText(spanText);
    }

    private void renderAvailableCount() {
        if (weeklyInterview.getEnrollLimit() == 0) {
            availableEnrollCountView.setVisibility(View.INVISIBLE);
        } else {
            // Remaining enrollments, clamped at 0 for display. Example: limit 5 with 7 enrolled
            // gives -2, shown as 0.
            int count = weeklyInterview.getEnrollLimit() - weeklyInterview.getEnrolledCount();
            String showText = String.format("可报名%s次", count < 0 ? 0 : count);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_blue));
            SpannableStringBuilder spanText = new SpannableStringBuilder(showText);
            // Starts after the three-character prefix and stops before the trailing character.
            // Example: count 12 gives a six-character text and a span from 3 to 5 covering "12".
            spanText.setSpan(colorSpan, 3, showText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            availableEnrollCountView.setText(spanText);
            availableEnrollCountView.setVisibility(View.VISIBLE);
        }
    }

    private void renderLiveInfos() {
        if (weeklyInterview == null) {
            ToastUtils2.toast(getString(com.vallenix.android.it.R.string.interview_training_get_calendar_fail));
            return;
        }
        // A null or empty group list toasts and returns before any grid work, so rows from an
        // earlier render stay in place.
        if (weeklyInterview.getDailyInterviewGroups() == null || weeklyInterview.getDailyInterviewGroups().isEmpty()) {
            hasGroupInWeek = false;
            ToastUtils2.toast("本期无报名课程");
            return;
        }
        // Only checks whether at least one group falls inside the window; this first isInWeek call
        // also fills calendarDates and the bounds.
        for (UserWeeklyInterview.UserDailyInterviewGroup group : weeklyInterview.getDailyInterviewGroups()) {
            if (isInWeek(group.getStartTime())) {
                hasGroupInWeek = true;
                break;
            }
        }

        if (!hasGroupInWeek) {
            ToastUtils2.toast("本期无报名课程");
            return;
        }
        if (enrollClosed) {
            enrollStatusBar.setEnabled(false);
            return;
        }
        initCalendar();
        renderDates();

        // Both containers are cleared so a reload after enrolling replaces the rows instead of
        // appending to them.
        livePeriodContainer.removeAllViews();
        liveInfoContainer.removeAllViews();

        // Sorts the model's own list by group start time, so rows appear earliest first and keep
        // that order on later renders.
        Collections.sort(weeklyInterview.getDailyInterviewGroups(), new Comparator() {
            public int compare(Object obj1, Object obj2) {
                return compareGroups((UserWeeklyInterview.UserDailyInterviewGroup) obj1, (UserWeeklyInterview.UserDailyInterviewGroup) obj2);
            }

            public int compareGroups(UserWeeklyInterview.UserDailyInterviewGroup group1,
                                     UserWeeklyInterview.UserDailyInterviewGroup group2) {
                return Long.compare(group1.getStartTime(), group2.getStartTime());
            }
        });

        // Sized by all groups, not only the in-week ones, with seven columns for the days.
        itemViews = (LiveInfoItemView[][]) Array.newInstance(LiveInfoItemView.class, new int[]{weeklyInterview.getDailyInterviewGroups().size(), 7});
        int row = 0;
        for (UserWeeklyInterview.UserDailyInterviewGroup group : weeklyInterview.getDailyInterviewGroups()) {
            // row advances only for groups inside the window, so itemViews rows, period labels and
            // info rows stay aligned one to one; each is followed by a divider in its own
            // container.
            if (isInWeek(group.getStartTime())) {
                addPeriodView(group);
                addDivider(livePeriodContainer);
                addInfoRow(row, group.getDailyInterviews());
                addDivider(liveInfoContainer);
                row++;
            }
        }
    }

    // One vertical label per row, showing the group's start and end times.
    private void addPeriodView(UserWeeklyInterview.UserDailyInterviewGroup group) {
        VerticalPeriodView periodView = new VerticalPeriodView(getActivity());
        periodView.setPeriod(group.getStartTime(), group.getEndTime());
        livePeriodContainer.addView(periodView);
    }

    // Builds seven equal-width, initially disabled cells, then binds each interview into the
    // column of its weekday.
    private void addInfoRow(int row, List<UserDailyInterview> interviews) {
        LinearLayout rowContainer = new LinearLayout(getActivity());

        //init item views
        for (int i = 0; i < 7; ++i) {
            final LiveInfoItemView itemView = new LiveInfoItemView(getActivity());
            itemView.setEnabled(false);
            rowContainer.addView(itemView);
            // LinearLayout gives the child default layout params only when it is added, so the
            // weight can be set only after addView.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.weight = 1;
            itemView.setLayoutParams(params);
            itemViews[row][i] = (itemView);
        }

        //bind info
        for (int index = 0; index < interviews.size(); ++index) {
            final int interviewIndex = index;
            long startTime = interviews.get(interviewIndex).getStartTime();
            // Column is the weekday value minus one, so values 1 to 7 from getDayOfWeek map to
            // columns 0 to 6.
            final int col = TimeFormatter.getDayOfWeek(startTime) - 1;

            // An interview on the right weekday but on another date, such as one from the
            // following week, is skipped.
            if (!isSameDate(TimeFormatter.toCalendarDate(startTime), calendarDates[col])) {
                continue;
            }
            // When bindInterview returns false, the cell gets no click listener. When it returns
            // true and this cell is the current selection, the same call made on a newly tapped
            // cell is repeated, so a rebuilt grid marks the earlier pick again.
            if (itemViews[row][col].bindInterview(interviews.get(index))) {
                if (selectedInterview != null && selectedInterview.getCol() == col && selectedInterview.getRow() == row) {
                    itemViews[row][col].resetHighlight();
                }
            } else {
                continue;
            }
            final int curRow = row;
            itemViews[row][col].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previously selected cell gets updateHighlight with its own interview
                    // before the tapped cell gets resetHighlight, so only the tapped cell keeps
                    // the selection look.
                    if (selectedInterview != null) {
                        itemViews[selectedInterview.getRow()][selectedInterview.getCol()].updateHighlight(selectedInterview.getInterview());
                    }
                    itemViews[curRow][col].resetHighlight();
                    UserDailyInterview item = interviews.get(interviewIndex);
                    // interviewIndex and curRow are final copies, so each listener captures the
                    // values from its own iteration.
                    Message msg = selectHandler.obtainMessage(0, new SelectedDailyInterview(item, curRow, col));
                    selectHandler.sendMessage(msg);
                }
            });

        }

        // The row is added before its params are read, for the same reason as the cells; each row
        // is 40 dp tall and full width.
        liveInfoContainer.addView(rowContainer);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = rowContainer.getLayoutParams();
        layoutParams.height = ToastUtils2.dp2px(40);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rowContainer.setLayoutParams(layoutParams);
        rowContainer.setGravity(Gravity.CENTER_VERTICAL);
    }

    // Adds a 1 dp full-width line, with params read after addView.
    private void addDivider(ViewGroup container) {
        View line = new View(getActivity());
        container.addView(line);
        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        layoutParams.height = ToastUtils2.dp2px(1);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(getResources().getColor(R.color.divider_gray));
    }

    // Compares only year, month and day, ignoring the time of day.
    private boolean isSameDate(CalendarDate date1, CalendarDate date2) {
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDay() == date2.getDay();
    }

    // Builds the window lazily on first use, so callers need not call initCalendar first.
    private boolean isInWeek(long time) {
        initCalendar();
        return time >= startMillis && time <= endMillis;
    }

    private void initCalendar() {
        if (calendarReady) {
            return;
        }
        calendarDates = new CalendarDate[7];
        // Only the date is recorded before the time fields are cleared, and clearing them does not
        // change year, month or day.
        Calendar calendar = TimeFormatter.getCalendar(1);
        calendarDates[0] = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startMillis = calendar.getTimeInMillis();
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, within int range, so the int product does not
        // overflow before it is widened.
        endMillis = startMillis + 7 * 24 * 3600 * 1000;

        // Adding to DAY_OF_MONTH carries into the next month and year, so the 30th of a 30-day
        // month is followed by the 1st of the next month.
        for (int i = 1; i < 7; ++i) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendarDates[i] = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        calendarReady = true;
    }

    private void renderDates() {
        // Fixed mapping from index to date views in layout order, Monday first; each view shows
        // the day of month of the matching calendarDates entry, so initCalendar must have run.
        dateViews = new TextView[7];
        dateViews[0] = mondayDate;
        dateViews[1] = tuesDayDate;
        dateViews[2] = wednesdayDate;
        dateViews[3] = thursdayDate;
        dateViews[4] = fridayDate;
        dateViews[5] = saturdayDate;
        dateViews[6] = sundayDate;
        for (int i = 0; i < 7; ++i) {
            dateViews[i].setText(String.valueOf(calendarDates[i].getDay()));
        }
    }

    // Reached only from onBroadcast, after EnrollConfirmDialog's button broadcast matches.
    private void submitEnroll() {
        if (selectedInterview == null) {
            ToastUtils2.toast("请选择上课时间");
            return;
        }
        mContextDelegate.showDialog(EnrollDialog.class);
        new EnrollRequest(kePrefix, selectedInterview.getInterviewId()) {
            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
                // The reload starts before the result is checked, so counts and cells refresh on
                // both outcomes.
                loadWeeklyInterview();
                if (result) {
                    Analytics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_success");
                    // Marks the picked interview object; the asynchronous reload then rebuilds the
                    // grid from fresh data.
                    selectedInterview.getInterview().setHasEnrolled(true);
                } else {
                    Analytics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_fail");
                    ToastUtils2.toast(getString(com.vallenix.android.it.R.string.interview_training_enroll_failed));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                super.onFailed(errorCode, errorMsg);

                Analytics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_fail");
                ToastUtils2.toast(errorMsg);
                // For error code -5, the cell is rebound with zero seats left and the selection is
                // cleared, so the next submitEnroll needs a new pick.
                if (errorCode == -5) {
                    Analytics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_full");
                    selectedInterview.getInterview().setLeftEnrollCount(0);
                    itemViews[selectedInterview.getRow()][selectedInterview.getCol()].bindInterview(selectedInterview.getInterview());
                    selectedInterview = null;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(EnrollDialog.class);
            }
        }.call(getActivity());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_back");
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_weekly_interview_enroll;
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes this activity to dialog button broadcasts, which onBroadcast then filters.
        return super.onCreateBroadcastConfig().addConfig("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            BroadcastIntentHelper helper = new BroadcastIntentHelper(intent);
            // Only the confirm dialog's button starts an enrollment; broadcasts from other dialogs
            // are ignored.
            if (helper.matchDialog(this, EnrollConfirmDialog.class)) {
                submitEnroll();
            }
        }
    }

    // Shown during loadWeeklyInterview with the shared loading message.
    public static class LoadingDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.loading);
        }
    }

    // Progress dialog shown while EnrollRequest runs.
    public static class EnrollDialog extends FbProgressDialogFragment {

        @Override
        protected String getProgressMessage() {
            return getString(com.vallenix.android.it.R.string.mkds_dialog_enroll);
        }
    }

    // Confirmation dialog for one session; its title formats the start date of the interview that
    // selectHandler put into its arguments.
    public static class EnrollConfirmDialog extends FbAlertDialogFragment {

        private UserDailyInterview interview;

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return cancelText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return confirmText();
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.interview = ((UserDailyInterview) getArguments().getParcelable("interview.daily"));
        }

        protected String getTitle() {
            return String.format("确定报名%s的课程?", TimeFormatter.formatDate(interview.getStartTime()));
        }

        protected String confirmText() {
            return getString(R.string.confirm);
        }

        protected String cancelText() {
            return getString(R.string.cancel);
        }
    }

    // Success dialog built from a DailyInterview; it restores the interview from saved state when
    // the arguments lack it, and saves it under the same key in onSaveInstanceState.
    public static class EnrollSuccessDialog extends FbAlertDialogFragment {

        private DailyInterview interview;

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return cancelText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return confirmText();
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.interview = ((DailyInterview) getArguments().getParcelable("interview.daily"));
            if (interview == null && savedInstanceState != null) {
                this.interview = ((DailyInterview) savedInstanceState.getParcelable("interview.daily"));
            }
        }

        @Override
        protected String getTitle() {
            // Title combines the day label, the session title, and the start-to-end time range.
            return String.format("已成功报名%s%s, 上课时间为: %s", TimeFormatter.formatDayLabel(interview.getStartTime()),
                    interview.getTitle(), TimeFormatter.formatTimeRange(interview.getStartTime(), interview.getEndTime()));
        }

        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("interview.daily", this.interview);
        }

        protected String confirmText() {
            return getString(R.string.confirm);
        }

        /**
         * Returns null as the negative button label.
         */
        protected String cancelText() {
            return null;
        }
    }

    // Date without time; month holds the Calendar.MONTH value, which counts January as 0.
    public static class CalendarDate {
        private int year;
        private int month;
        private int day;

        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return this.year;
        }

        public int getMonth() {
            return this.month;
        }

        public int getDay() {
            return this.day;
        }
    }

    // Selection record: the interview plus the row and column of its cell in itemViews.
    public static class SelectedDailyInterview {
        UserDailyInterview interview;
        int row, col;

        public SelectedDailyInterview(UserDailyInterview interview, int row, int col) {
            this.interview = interview;
            this.row = row;
            this.col = col;
        }

        public UserDailyInterview getInterview() {
            return interview;
        }

        /**
         * This id is the one sent with EnrollRequest.
         */
        public long getInterviewId() {
            return interview.getId();
        }

        public int getCol() {
            return col;
        }

        public int getRow() {
            return row;
        }
    }
}
