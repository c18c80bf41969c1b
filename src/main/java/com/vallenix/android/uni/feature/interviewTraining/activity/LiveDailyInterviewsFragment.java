/*
 * Lists the live and upcoming daily interviews passed in by the home screen and reacts to taps by
 * item type. An upcoming item shows a toast; a live item opens the live room, starts enrollment or
 * reports that the room is full. The prefix and list come from the arguments, or from saved state
 * when there are none, and are written back in onSaveInstanceState. The list's touch listener
 * decides whether the activity's pull-to-refresh may start, and a refresh listener set by the
 * activity reloads the home data after an enroll failure with retCode -8.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;
import com.vallenix.truman.fragment.BaseListFragment;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.ToastUtils2;
import unnamed.InterviewNavigator;
import unnamed.EnrollRequest;
import unnamed.TimeFormatter;

public class LiveDailyInterviewsFragment extends BaseListFragment {

    private String coursePrefix;
    /**
     * Holds the list from arguments or saved state. setInterviews updates only the adapter, not
     * this field.
     */
    private ArrayList<UserDailyInterview> interviews;
    private InterviewAdapter adapter;
    /**
     * Y position of the previous touch event, used to tell the drag direction on the next move.
     */
    private int lastTouchY;

    private InterviewTrainingCampActivity.RefreshListener refreshListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence; saved state is read only when the fragment has no arguments.
        if (getArguments() != null) {
            restoreArguments(getArguments());
        } else if (savedInstanceState != null) {
            restoreArguments(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fills the adapter once from the restored list. Later updates come through setInterviews.
     */
    @Override
    protected void initListView() {
        super.initListView();

        adapter = new InterviewAdapter(getActivity());
        adapter.addItems(interviews);
        listView.setDividerHeight(0);
        // Marks the adapter, and below it the list, as fully loaded, which matches
        // isLoadMoreEnabled returning false.
        adapter.setLoadFinished();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type values come from buildInterviewList in the home activity: 2 is an upcoming
                // item, which only gets a toast, and 1 is a live item.
                UserDailyInterview item = adapter.getItem(position);
                if (item.getType() == 2) {
                    ToastUtils2.show("未到直播时间");
                } else if (item.getType() == 1) {
                    // An enrolled user goes straight to the live room. Otherwise enrollment is
                    // tried only while places remain; a getLeftEnrollCount of 0 gives the
                    // full-room toast.
                    if (item.isHasEnrolled()) {
                        InterviewNavigator.openLive(getActivity(), coursePrefix, item.getId());
                    } else if (item.getLeftEnrollCount() > 0) {
                        enroll(item.getId());
                    } else {
                        ToastUtils2.show("直播已满员");
                    }
                }
            }
        });
        listView.setLoadFinished();

        // 列表为空或已在顶部且向下拖动时才允许下拉刷新
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only move events change the refresh state, and every event updates lastTouchY
                // for the next delta. Example: a move from y=100 to y=130 gives deltaY 30, and
                // with the first child's top at 0 pull-to-refresh is enabled.
                int curTouchY = (int) motionEvent.getY();
                if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
                    int deltaY = curTouchY - lastTouchY;
                    // An empty list has no child at index 0, so this case is checked before
                    // getChildAt(0) is used.
                    if (listView.getCount() == 0) {
                        ((InterviewTrainingCampActivity)getActivity()).setRefreshEnabled(true);
                    } else if (deltaY > 0 && listView.getChildAt(0).getTop() == 0) {
                        ((InterviewTrainingCampActivity)getActivity()).setRefreshEnabled(true);
                    } else {
                        ((InterviewTrainingCampActivity)getActivity()).setRefreshEnabled(false);
                    }
                }
                lastTouchY = curTouchY;
                // Returning false leaves scrolling and item clicks to the list itself.
                return false;
            }
        });

        updateEmptyState();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Uses the same keys as the activity's argument bundle, so restoreArguments can read
        // either source.
        savedInstanceState.putString("keCourseSetPrefix", coursePrefix);
        savedInstanceState.putParcelableArrayList("live.interviews", interviews);
    }

    private void restoreArguments(Bundle arguments) {
        this.coursePrefix = arguments.getString("keCourseSetPrefix");
        this.interviews = arguments.getParcelableArrayList("live.interviews");
    }

    /**
     * Shows the empty view when the adapter holds no items.
     */
    private void updateEmptyState() {
        if (adapter.getDataCount() == 0) {
            showEmptyView("暂无直播", false);
        } else {
            hideEmptyView();
        }
    }

    public void setRefreshListener(InterviewTrainingCampActivity.RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Has no effect until initListView has created the adapter. The activity calls this after a
     * reload.
     */
    public void setInterviews(ArrayList<UserDailyInterview> list) {
        if (adapter != null) {
            adapter.clearItems();
            adapter.addItems(list);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Shows a progress dialog while the request runs and dismisses it in both outcomes.
     */
    private void enroll(long lessonId) {
        contextDelegate.showDialog(ProgressDialogFragment.class);
        new EnrollRequest(coursePrefix, lessonId) {
            @Override
            protected void onSuccess(Boolean enrolled) {
                super.onSuccess(enrolled);
                contextDelegate.dismissDialog(ProgressDialogFragment.class);
                // A false result shows a toast. True opens the live room for the same lesson.
                if (!enrolled) {
                    ToastUtils2.show("报名失败");
                } else {
                    InterviewNavigator.openLive(LiveDailyInterviewsFragment.this.getHostActivity(), coursePrefix, lessonId);
                }
            }

            @Override
            public void onFailed(int retCode, String msg) {
                super.onFailed(retCode, msg);
                contextDelegate.dismissDialog(ProgressDialogFragment.class);
                ToastUtils2.show(msg);
                // A retCode of -8 also asks the activity to reload, if a listener has been set.
                if (retCode == -8 && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        }.call(null);
    }

    /**
     * Binds one row per interview. Type 1 and type 2 rows differ in status text, icon, colors,
     * attend count and arrow.
     */
    public static class InterviewAdapter extends BaseListAdapter<UserDailyInterview> {

        public InterviewAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.interview_live_lecture_item;
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Inflates a new view each time; convertView is not reused.
            return inflater.inflate(R.layout.interview_live_lecture_item, null);
        }

        @Override
        protected void bindItemView(int pos, View view) {
            UserDailyInterview interview = getItem(pos);
            ImageView liveIcon = (ImageView)view.findViewById(R.id.live_icon);
            ImageView arrowIcon = (ImageView)view.findViewById(R.id.arrow_icon);
            TextView liveTitle = (TextView)view.findViewById(R.id.interview_live_title);
            TextView liveStatus = (TextView)view.findViewById(R.id.live_status);
            TextView liveTime = (TextView)view.findViewById(R.id.live_time);
            TextView attendNumber = (TextView)view.findViewById(R.id.attend_number);
            liveTitle.setText(interview.getTitle());
            liveTime.setText(TimeFormatter.formatTimeRange(interview.getStartTime(), interview.getEndTime()));
            // A live row's status follows the same order as the click handler: enrolled, then
            // places left, then full. The label therefore matches what a tap does.
            if (interview.getType() == 1) {
                liveStatus.setVisibility(View.VISIBLE);
                if (interview.isHasEnrolled()) {
                    liveStatus.setText("进入直播");
                    liveStatus.setTextColor(view.getResources().getColor(com.live.puzzle.R.color.text_blue));
                } else if (interview.getLeftEnrollCount() > 0) {
                    liveStatus.setText("报名参加");
                    liveStatus.setTextColor(view.getResources().getColor(com.live.puzzle.R.color.btn_text_yellow));
                } else {
                    liveStatus.setText("直播已满员");
                    liveStatus.setTextColor(view.getResources().getColor(com.live.puzzle.R.color.text_gray_light));
                }
                liveIcon.setImageResource(R.drawable.icon_interview_live);
                liveTime.setTextColor(view.getResources().getColor(com.live.puzzle.R.color.text_blue));
                attendNumber.setVisibility(View.VISIBLE);
                attendNumber.setText(interview.getInRoomCount() + "人参与");
                arrowIcon.setVisibility(View.VISIBLE);
            } else if (interview.getType() == 2) {
                liveStatus.setVisibility(View.VISIBLE);
                liveStatus.setText("等待直播");
                liveStatus.setTextColor(view.getResources().getColor(com.live.puzzle.R.color.text_gray_light));
                liveIcon.setImageResource(R.drawable.clock);
                liveTime.setTextColor(view.getResources().getColor(com.live.puzzle.R.color.text_gray));
                attendNumber.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
