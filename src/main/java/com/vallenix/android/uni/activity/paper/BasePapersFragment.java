package com.vallenix.android.uni.activity.paper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.fragment.base.BaseCourseFragment;
import com.vallenix.android.uni.ui.paper.PaperItemView;

import java.util.Collections;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.BaseListAdapter;
import unnamed.PapersRequest;

/**
 * A course's papers a page at a time (more as the list is scrolled to its end when enabled); a tap
 * opens a paper, a long press shows the subclass's context menu.
 */
public abstract class BasePapersFragment extends BaseCourseFragment {
    /** 0 while idle, 1 while a page is loading. */
    protected int loadState;
    protected PaperListAdapter adapter;
    protected ListViewWithLoadMore listView;
    private int nextPage;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paper_fragment_papers, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListViewWithLoadMore) getView().findViewById(R.id.list_view);
        adapter = new PaperListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Paper paper = adapter.getItem(position);
            if (paper != null) {
                openPaper(paper);
            }
        });
        registerForContextMenu(listView);
        if (isLoadMoreEnabled()) {
            listView.setOnLoadMoreListener(() -> loadPapers(nextPage));
        }
        loadPapers(0);
    }

    /** Loads a page and appends it; an empty page ends the list. */
    protected void loadPapers(final int pageIndex) {
        if (loadState == 1) {
            return;
        }
        loadState = 1;
        createRequest(pageIndex, new ApiCallback<List<Paper>>() {
            @Override
            public void onSuccess(List<Paper> papers) {
                loadState = 0;
                nextPage = pageIndex + 1;
                adapter.appendItems(papers);
                if (papers.isEmpty() || !isLoadMoreEnabled()) {
                    listView.markAllLoaded();
                } else {
                    listView.setLoading(false);
                }
                if (pageIndex == 0 && !papers.isEmpty()) {
                    showGuide();
                }
            }

            @Override
            public void onFailed(ApiException e) {
                loadState = 0;
                listView.setLoading(false);
            }
        }).call(getRequestContext());
    }

    protected FbActivity getRequestContext() {
        return getRequestParams();
    }

    /** Shown once the first page has papers; nothing by default. */
    protected void showGuide() {
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected abstract void openPaper(Paper paper);

    protected abstract PapersRequest createRequest(int pageIndex, ApiCallback<List<Paper>> callback);

    /** The papers as rows of {@link PaperItemView}. */
    public static class PaperListAdapter extends BaseListAdapter<Paper> {

        public PaperListAdapter(Context context) {
            super(context);
        }

        public void addItem(Paper paper) {
            appendItems(Collections.singletonList(paper));
        }

        /** The papers' list's top in the window: the bars above it, which the download guide leaves clear. */
        public int getDownloadGuideType() {
            int[] location = new int[2];
            ((Activity) context).findViewById(R.id.list_view).getLocationInWindow(location);
            return location[1];
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new PaperItemView(context);
        }

        @Override
        protected void bindItemView(int position, View view) {
            ((PaperItemView) view).bind(getItem(position));
        }
    }
}
