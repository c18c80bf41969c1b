package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.Navigator;
import unnamed.PapersRequest;

/**
 * A screen of papers a page at a time, more as the list is scrolled to its end; a tap opens a
 * paper's exercise (the open one, else a new one from the subclass's form), a long press the
 * subclass's context menu when PDFs can be downloaded.
 */
public abstract class BasePapersActivity extends BaseCourseActivity {

    @ViewId(R.id.title_bar)
    protected TitleBar titleBar;

    @ViewId(R.id.list_view)
    protected ListViewWithLoadMore listView;

    protected BasePapersFragment.PaperListAdapter adapter;
    private boolean loading;
    private int nextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLabel();
        adapter = new BasePapersFragment.PaperListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Paper paper = adapter.getItem(position);
            if (paper != null) {
                openPaper(paper);
            }
        });
        if (isPdfDownloadEnabled()) {
            registerForContextMenu(listView);
        }
        listView.setOnLoadMoreListener(() -> loadPapers(nextPage));
        setupEmptyState();
        loadPapers(0);
    }

    private void openPaper(Paper paper) {
        if (paper.getExercise() == null || paper.getExercise().isSubmitted()) {
            Navigator.openExerciseForm(this, getCourseId(), createExerciseForm(paper.getId()), getCategoryType());
        } else {
            Navigator.openExercise(this, getCourseId(), paper.getExercise().getId(), getCategoryType());
        }
    }

    /** Loads a page and appends it; an empty page ends the list. */
    private void loadPapers(final int pageIndex) {
        if (loading) {
            return;
        }
        loading = true;
        createPapersRequest(pageIndex, new ApiCallback<List<Paper>>() {
            @Override
            public void onSuccess(List<Paper> papers) {
                loading = false;
                nextPage = pageIndex + 1;
                adapter.appendItems(papers);
                if (papers.isEmpty()) {
                    listView.markAllLoaded();
                } else {
                    listView.setLoading(false);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                loading = false;
                listView.setLoading(false);
            }
        }).call(this);
    }

    /** Reads what the screen lists from the intent, before the first page is asked for. */
    protected void initLabel() {
    }

    /** Sets up what shows while the list is empty. */
    protected void setupEmptyState() {
    }

    /** Whether a long press offers the paper's PDF. */
    protected boolean isPdfDownloadEnabled() {
        return false;
    }

    /** Where the exercises are opened from (the exercise's "from"). */
    protected abstract int getCategoryType();

    protected abstract CreateExerciseApi.CreateExerciseForm createExerciseForm(int paperId);

    protected abstract PapersRequest createPapersRequest(int pageIndex, ApiCallback<List<Paper>> callback);

    @Override
    protected int getLayoutId() {
        return R.layout.paper_activity_label_papers;
    }
}
