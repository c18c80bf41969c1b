/*
 * Shows the user's homework list for the current course and loads it in pages. Loading takes two
 * steps: the course's lecture ids are fetched through LectureSummaryApi, then HomeworkListApi
 * pages through homeworks for those lectures, 20 at a time, continuing from lastPublishTime. Each
 * onResume restarts from the first page. Tapping a row routes by its status to creating an
 * exercise, resuming it or opening its report.
 */
package com.vallenix.android.uni.feature.homework.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.homework.api.LectureSummaryApi;
import com.vallenix.android.uni.feature.homework.data.LectureSummary;
import com.vallenix.android.uni.feature.homework.data.UserHomework;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.ApiHelper;
import unnamed.HomeworkListAdapter;
import unnamed.HomeworkListApi;
import unnamed.LoadMoreListener;
import unnamed.Navigator;
import unnamed.ToastUtils2;

public class HomeworkListActivity extends BaseActivity {
    /**
     * Filled by the first successful lecture summary call and reused by later loads; while it is
     * empty, every load fetches the lecture ids again first.
     */
    private List<Long> lectureIds = new ArrayList<Long>();
    /**
     * Paging cursor: 0 means the first page, otherwise it holds the publish time of the last
     * homework already shown.
     */
    private long lastPublishTime = 0;

    @ViewId(com.live.puzzle.R.id.list_view)
    private ListViewWithLoadMore listView;

    @ViewId(R.id.list_wrapper)
    private ViewGroup listWrapper;

    private HomeworkListAdapter adapter;

    /**
     * Reset at the start of each load and set when a load that showed the loading state fails.
     */
    private boolean loadFailed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.homework_list_activity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance().logEvent(getActivity(), "fb_func_homework_exercise");
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void initList() {
        adapter = new HomeworkListAdapter(getActivity());
        adapter.appendItems(new ArrayList<UserHomework>());
        listView.setAdapter(adapter);
        // Load-more stays off until a full page of 20 arrives.
        listView.disableLoadMore();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                UserHomework userHomework = adapter.getItem(position);
                long homeworkId = userHomework.getHomework().getId();
                int paperId = userHomework.getHomework().getSheet().getId();
                // The exercise id is narrowed from long to int for the navigator calls.
                int exerciseId = (int) userHomework.getExerciseId();
                // Status -1 creates a new exercise from the homework's paper, 0 reopens the
                // existing exercise, and any other status opens the report page for the exercise.
                switch (userHomework.getStatus()) {
                    case -1:
                        Analytics.getInstance().logEvent(getActivity(), "homework_enter_exercise");
                        Navigator.createHomeworkExercise(getActivity(),
                                450,
                                CreateExerciseApi.CreateExerciseForm.genHomeworkForm(paperId),
                                homeworkId,
                                11);
                        break;
                    case 0:
                        Analytics.getInstance().logEvent(getActivity(), "homework_enter_exercise");
                        Navigator.openHomeworkExercise(getActivity(),
                                450,
                                exerciseId,
                                homeworkId,
                                11);
                        break;
                    default:
                        Analytics.getInstance().logEvent(getActivity(), "homework_enter_report");
                        Navigator.openHomeworkPage(getActivity(),
                                450,
                                exerciseId,
                                userHomework.getHomework().getId(),
                                11,
                                false);
                        break;
                }
            }
        });
    }

    private void refresh() {
        // Resetting the cursor makes the next response count as the first page, so the success
        // handler clears the old rows before appending.
        lastPublishTime = 0;
        // The loading state is shown only when the list is empty; a refresh over existing rows
        // reloads quietly.
        loadData(adapter.getDataCount() == 0);
    }

    private void loadData(final boolean showLoading) {
        loadFailed = false;
        if (showLoading) {
            ToastUtils2.showList(listWrapper, listView);
            listView.setLoading(true);
        }

        // With no cached lecture ids, the lecture call runs first and, on success, comes back
        // through loadData to fetch homeworks.
        if (lectureIds.size() == 0) {
            loadLectureIds(showLoading);
        } else {
            loadHomeworks(showLoading);
        }
    }

    private void loadHomeworks(final boolean showLoading) {
        new HomeworkListApi(lectureIds, lastPublishTime, 20) {
            @Override
            protected void onSuccess(Object result) {
                handleHomeworks((List<UserHomework>) result);
            }

            protected void handleHomeworks(List<UserHomework> result) {
                super.onSuccess(result);
                listView.setLoading(false);

                // Only the first page replaces the list; later pages are appended to it.
                if (lastPublishTime == 0) {
                    adapter.clearItems();
                }
                adapter.appendItems(result);
                // A short page means the end is reached, e.g. 7 items turn load-more off, while 20
                // items arm it again; its callback reuses loadData with the cursor set just below.
                if (result.size() < 20) {
                    listView.disableLoadMore();
                } else {
                    listView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadData(true);
                        }
                    });
                }

                if (result.size() > 0) {
                    // Moves the cursor to the publish time of this page's last item, which the
                    // next load-more request continues from.
                    lastPublishTime = result.get(result.size() - 1).getHomework().getPublishTime();
                }

                updateView();
            }

            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
                // Failures of quiet loads are ignored and the current rows stay; only a load that
                // showed the loading state stops it, shows an error toast and redraws.
                if (showLoading) {
                    loadFailed = true;
                    listView.setLoading(false);
                    Toast.makeText(getBaseContext(),
                            getString(com.live.puzzle.R.string.tip_load_failed_server_error), Toast.LENGTH_SHORT).show();

                    updateView();
                }
            }
        }.call(getActivity());
    }

    private void loadLectureIds(final boolean showLoading) {
        // Requests the lecture summaries for the current course id.
        new LectureSummaryApi(ApiHelper.getInstance().getCourseId()) {
            @Override
            protected void onSuccess(Object object) {
                handleResult((ApiResult) object);
            }

            protected void handleResult(ApiResult result) {
                super.onSuccess(result);
                // Replaces any earlier ids rather than adding to them.
                lectureIds.clear();
                for (LectureSummary lectureSummary : result.getDatas()) {
                    lectureIds.add(lectureSummary.getId());
                }

                // With ids present, loadData now takes the homework branch; with none there is
                // nothing to page, so load-more is turned off and the view redrawn.
                if (lectureIds.size() != 0) {
                    loadData(showLoading);
                } else {
                    listView.disableLoadMore();
                    updateView();
                }
            }

            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
                if (showLoading) {
                    loadFailed = true;
                    listView.setLoading(false);
                    Toast.makeText(getBaseContext(),
                            getString(com.live.puzzle.R.string.tip_load_failed_server_error), Toast.LENGTH_SHORT).show();
                    updateView();
                }
            }
        }.call(getActivity());
    }


    private void updateView() {
        // An empty adapter shows the empty-homework tip in place of the list; otherwise the list
        // is shown and told its data changed.
        if (adapter.getDataCount() == 0) {
            ToastUtils2.showEmpty(listWrapper, listView, getString(R.string.homework_empty_tip));
        } else {
            ToastUtils2.showList(listWrapper, listView);
            adapter.notifyDataSetChanged();
        }
    }
}
