/*
 * Shows the user's watch history as a paged list with group labels for episodes watched within a
 * week and earlier. onCreate sets up an empty adapter and loads the course config first. Episodes
 * are fetched only when that config returns a non-empty map, because each row looks up its course
 * in lectureCourses. Pages arrive through EpisodeHistoryApi, with pageOffset tracking how many
 * rows are loaded. After each step, updateEmptyView shows either an empty message or the refreshed
 * list.
 */
package com.vallenix.truman.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.truman.api.CourseConfigApi;
import com.vallenix.truman.data.ContentEpisode;
import com.vallenix.truman.data.LectureCourse;
import com.vallenix.truman.ui.adapter.HistoryEpisodeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiException;
import unnamed.BaseListAdapter;
import unnamed.BroadcastConfig;
import unnamed.CollectionUtils;
import unnamed.EpisodeHistoryApi;
import unnamed.ToastUtils2;

@Route({"/my/history/episode/list"})
public class HistoryEpisodesListActivity extends BaseActivity{

    @BindView(R.id.main_container)
    ViewGroup mainContainer;

    @BindView(R.id.episode_list)
    ListViewWithLoadMore listView;

    // Maps course id to course; filled by CourseConfigApi and read by bindItemView for every row.
    private HashMap<Integer,LectureCourse> lectureCourses;

    private HistoryEpisodeAdapter adapter;

    // Offset for the next page, equal to the number of rows already in the adapter.
    private int pageOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_episode_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        loadCourseConfig();
    }

    private void initAdapter(){
        adapter = new HistoryEpisodeAdapter(getBaseContext());
        adapter.appendItems(new ArrayList<>());
        listView.setAdapter(adapter);
    }

    private void loadCourseConfig() {
        // The loading dialog is dismissed in onFinish, so it closes whether the request succeeds
        // or fails.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new CourseConfigApi() {
            @Override
            protected void onSuccess(CourseConfigApi.ApiResult result) {
                super.onSuccess(result);
                // A null result or an empty course map ends loading here with the empty message,
                // and episodes are never requested.
                if (result == null) {
                    updateEmptyView();
                } else {
                    lectureCourses = result.getData();
                    if (CollectionUtils.isEmpty(lectureCourses)) {
                        updateEmptyView();

                    } else {
                        loadEpisodes(0);
                    }
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.call(getActivity());
    }

    private void loadEpisodes(int offset){
        listView.setLoading(true);
        new EpisodeHistoryApi(offset) {

            @Override
            protected void onSuccess(List<ContentEpisode> episodes) {
                super.onSuccess(episodes);
                // A page of 20 rows counts as full and a shorter page as the last one; e.g. offset
                // 0 returning 20 rows sets pageOffset to 20 and arms load-more with
                // loadEpisodes(20), and if that returns 7 rows, loading stops with pageOffset 27.
                if (CollectionUtils.isEmpty(episodes)){
                    listView.markAllLoaded();
                    pageOffset = 0;
                }else if (episodes.size() < 20) {
                    listView.markAllLoaded();
                    adapter.appendItems(episodes);
                    pageOffset = adapter.getDataCount();
                }else {
                    adapter.appendItems(episodes);
                    listView.setLoading(false);
                    pageOffset = adapter.getDataCount();
                    listView.setOnLoadMoreListener(()-> loadEpisodes(pageOffset));
                }
                updateEmptyView();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // A failure also marks everything loaded, so scrolling will not request more
                // pages.
                listView.setLoading(false);
                listView.markAllLoaded();
            }
        }.call(getActivity());
    }


    private void updateEmptyView() {
        // When the adapter is empty this shows the message "no viewing history yet" over
        // mainContainer; otherwise it hides the message and redraws, which is where appended pages
        // get drawn.
        if (adapter.getDataCount() == 0) {
            ToastUtils2.showEmpty(mainContainer, "暂无观看历史");
        } else {
            ToastUtils2.hideEmpty(mainContainer);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addAction("action.download.material.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("action.download.material.succ".equals(intent.getAction())) {
            // Redraws the rows after a material download succeeds so they can reflect it.
            adapter.notifyDataSetChanged();
        }
        super.onBroadcast(intent);
    }



    public class HistoryEpisodeAdapter extends BaseListAdapter<ContentEpisode> {

        public HistoryEpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_my_episode_history_vertical;
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // convertView is ignored; every call builds a new HistoryEpisodeView.
            return new HistoryEpisodeView(getActivity());
        }

        @Override
        protected void bindItemView(int position, View view) {
            ((HistoryEpisodeView)view).bind(getItem(position),lectureCourses.get(getItem(position).getCourseId()));
            boolean isRecent = isWithinLastWeek(getItem(position).getEpisode().getEpisodeWatch().getLastWatchedTime());
            // The first row always gets a label, "watched within a week" or "watched earlier";
            // later rows get the "earlier" label only where the previous row is recent and this
            // one is not, so in a list ordered by most recent watch it appears once, at the
            // boundary.
            if(position==0){
                ((HistoryEpisodeView)view).setLabel(true,isRecent?"一周内观看":"更早观看",false);
            }else{
                if(isWithinLastWeek(getItem(position-1).getEpisode().getEpisodeWatch().getLastWatchedTime())&&!isRecent) {
                    ((HistoryEpisodeView)view).setLabel(true,"更早观看",true);
                }else{
                    ((HistoryEpisodeView)view).setLabel(false,"",false);
                }
            }
        }

        private boolean isWithinLastWeek(long time) {
            long currentTime = System.currentTimeMillis();
            // One week is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before widening
            // to long; times later than now count as outside the week.
            long lastWeek = currentTime-7*24*60*60*1000;
            return (time>=lastWeek)&&(time<=currentTime);
        }
    }
}
