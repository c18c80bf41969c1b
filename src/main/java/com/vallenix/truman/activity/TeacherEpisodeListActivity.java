/*
 * Lists a teacher's episodes below an introduction header, paging through TeacherEpisodeApi by
 * offset. onCreate reads the routed teacher, sets up the adapter and header views, then requests
 * offset 0. Each successful page is appended to the adapter, and a full page also registers a
 * load-more listener that requests the next offset. Every row is bound with the routed kePrefix.
 */
package com.vallenix.truman.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.truman.api.TeacherEpisodeApi;
import com.vallenix.truman.data.TeacherEpisode;
import com.vallenix.truman.ui.adapter.TeacherEpisodeHistoryTitle;
import com.vallenix.truman.ui.adapter.TeacherEpisodeView;
import com.vallenix.truman.ui.adapter.TeacherIntroductionView;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.LoadMoreListener;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.Router;

@Route("/{kePrefix}/teacher/episode/list")
public class TeacherEpisodeListActivity extends BaseActivity {
    @ViewId(R.id.title_bar)
    TitleBar titleBar;

    @ViewId(R.id.main_container)
    ViewGroup container;

    @ViewId(R.id.episode_list)
    ListViewWithLoadMore listView;

    @PathVariable
    private String kePrefix;

    /**
     * Required: onCreate calls illegalCall and returns when it is null.
     */
    @RequestParam
    private Teacher teacher;

    private TeacherEpisodeAdapter adapter;
    private int teacherId;
    /**
     * Offset for the next page: after each append it equals the number of items the adapter holds,
     * and it is reset to 0 when a response has no list.
     */
    private int nextOffset;
    private TeacherIntroductionView introductionView;
    private TeacherEpisodeHistoryTitle historyTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_episode;
    }

    @Override
    protected void onCreate(@Nullable Bundle data) {
        super.onCreate(data);
        // Injection fills kePrefix and teacher before teacher is checked.
        Router.getInstance().inject(this);
        if (teacher == null) {
            illegalCall();
            return;
        }
        titleBar.setTitle(teacher.getName());

        teacherId = teacher.getId();
        adapter = new TeacherEpisodeAdapter(getBaseContext());
        adapter.appendItems(new ArrayList<TeacherEpisode>());
        listView.setAdapter(adapter);
        introductionView = new TeacherIntroductionView(getActivity());
        historyTitle = new TeacherEpisodeHistoryTitle(getActivity());

        loadEpisodes(0);
    }

    private void loadEpisodes(int offset) {
        // Marks the list as loading before the request; both the success and failure paths end
        // that state.
        listView.setLoading(true);
        new TeacherEpisodeApi(kePrefix, teacherId, offset) {
            @Override
            protected void onSuccess(TeacherEpisodeApi.ApiResult result) {
                super.onSuccess(result);
                refreshHeader();
                if (result == null || result.getList() == null) {
                    listView.finishLoad();
                    nextOffset = 0;
                } else if (result.getList().size() < 20) {
                    showHistoryTitle();
                    listView.finishLoad();
                    adapter.appendItems(result.getList());
                    nextOffset = adapter.getDataCount();
                } else {
                    showHistoryTitle();
                    adapter.appendItems(result.getList());
                    listView.setLoading(false);
                    nextOffset = adapter.getDataCount();
                    // The listener is set again after every full page and reads nextOffset when it
                    // fires, so it always asks for the page after the items already held.
                    listView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadEpisodes(nextOffset);
                        }
                    });
                }
                // Runs only on a successful response, after the items and headers are updated.
                refreshContainer();
            }

            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
                // Even on failure the introduction header is bound and added, and loading is
                // ended.
                refreshHeader();
                listView.setLoading(false);
                listView.finishLoad();
            }
        }.call(getActivity());
    }

    /**
     * Binds the teacher and adds the introduction header on every response, then redraws the list.
     */
    private void refreshHeader() {
        introductionView.bindTeacher(teacher);
        adapter.addHeader(introductionView);
        adapter.notifyDataSetChanged();
    }

    private void showHistoryTitle() {
        adapter.addHeader(historyTitle);
        adapter.notifyDataSetChanged();
    }

    private void refreshContainer() {
        ToastUtils2.refreshContainer(container);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every row is a TeacherEpisodeView built in code, and bindItem casts it back, so
     * createItemView and bindItem must agree on that type.
     */
    public class TeacherEpisodeAdapter extends BaseListAdapter<TeacherEpisode> {

        public TeacherEpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_teacher_episode;
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call builds a new row view.
            return new TeacherEpisodeView(TeacherEpisodeListActivity.this.getActivity());
        }

        @Override
        protected void bindItem(int position, View itemView) {
            ((TeacherEpisodeView)itemView).bindEpisode(getItem(position), kePrefix);
        }
    }
}
