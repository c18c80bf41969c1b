/*
 * search() resets the list, records the text, and calls loadPage(0). loadPage queries the /search
 * API on a background thread with offset and limit, then posts the page to showPage on the main
 * thread, which appends it and keeps load-more on while full pages arrive. A generation counter,
 * bumped by each search, lets a page of a superseded search be dropped. Course ids and name are
 * read from the arguments set by newInstance, and the search type from the screen's intent extra.
 */
package com.vallenix.android.uni.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.list.SearchActivity;
import com.vallenix.android.uni.activity.question.SearchSolutionActivity;
import com.vallenix.android.uni.data.list.SearchResult;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.list.SearchItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.BaseListAdapter;
import unnamed.CacheStore;
import unnamed.GsonHolder;
import unnamed.Navigator;
import unnamed.NetworkException;
import unnamed.RequestParams;
import unnamed.Router;
import unnamed.RxApi;
import unnamed.ToastUtils2;

/**
 * The questions of one course that match the searched text, a page at a time, their hits marked;
 * a tapped one opens its solution (a found lecture, its detail). The text searched is kept as the
 * course's search text, which the rows highlight.
 */
public class SearchFragment extends BaseFragment {
    /**
     * Also the cut-off for more pages: a page of 20 results leaves load-more on, a page of 7 turns
     * it off.
     */
    private static final int PAGE_SIZE = 20;

    @ViewId(R.id.list_view)
    private ListViewWithLoadMore listView;
    @ViewId(R.id.text_empty)
    private TextView emptyView;

    private ResultAdapter adapter;
    /**
     * Null until the first search.
     */
    private String key;
    /** Counts the searches, so that a page of an earlier search is dropped. */
    private int generation;

    public static SearchFragment newInstance(SearchActivity.SearchCourseEntry entry) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        // Only the first id of this array is used, as the page's course; course_name becomes the
        // keypoint name when a question is opened.
        args.putIntArray("course_ids", entry.getCourseIds());
        args.putString("course_name", entry.getCourseName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_fragment_search;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
        // Off until a full first page arrives; each further page starts at the current item count,
        // so after two full pages the offset is 40.
        listView.setLoadMoreEnabled(false);
        listView.setOnLoadMoreListener(() -> loadPage(adapter.getDataCount()));
        listView.setOnItemClickListener((parent, row, position, id) -> {
            if (parent.getItemAtPosition(position) instanceof SearchResult) {
                open((SearchResult) parent.getItemAtPosition(position));
            }
        });
    }

    /** A found lecture opens its detail, one of my lectures its episodes, a found question its solution. */
    private void open(SearchResult result) {
        // Read from the screen's intent, 0 when absent; any value other than 1 or 2 takes the
        // question path below.
        int searchType = getActivity().getIntent().getIntExtra("searchType", 0);
        if (searchType == 1) {
            Navigator.toLectureDetail(getActivity(), result.getId(), "search");
            return;
        }
        if (searchType == 2) {
            Router.getInstance().open(getActivity(),
                    String.format("/%s/lecture/%s/episode/list", result.getKePrefix(), result.getId()));
            return;
        }
        // A question opens as a one-question keypoint under the result's own course id, not the
        // page's, with origin code 0.
        Map<String, Object> keypoint = new HashMap<>();
        keypoint.put("id", result.getId());
        keypoint.put("name", getArguments().getString("course_name"));
        keypoint.put("questionIds", new int[]{result.getId()});
        Navigator.openSolution(getActivity(), SearchSolutionActivity.class, result.getCourseId(),
                GsonHolder.toJson(keypoint), 0);
    }

    private int getCourseId() {
        // Requires arguments from newInstance holding at least one course id.
        return getArguments().getIntArray("course_ids")[0];
    }

    /**
     * Searches the text from the first page. A new key (typed) always searches; a key carried over
     * from another course's page is skipped when this page shows it already.
     */
    public void search(String key, boolean newkey) {
        // A repeated key is skipped only when it is not a new key; key must not be null for this
        // comparison.
        if (!newkey && key.equals(this.key)) {
            return;
        }
        this.key = key;
        // Bumped before loading, so a page still in flight from search 3 is dropped once this
        // becomes search 4.
        generation++;
        CacheStore.getDefault().put("search_text_" + getCourseId(), key);
        // The list is cleared and the empty view hidden before the first page arrives, so old
        // results never mix with new ones.
        adapter.clearItems();
        emptyView.setVisibility(View.GONE);
        loadPage(0);
    }

    private void loadPage(final int offset) {
        final int courseId = getCourseId();
        final String text = key;
        final int searchGeneration = generation;
        final int searchType = getActivity().getIntent().getIntExtra("searchType", 0);
        // Cleared in showPage; a dropped page leaves it set for the newer search's load to clear.
        listView.setLoading(true);
        new Thread(() -> {
            List<SearchResult> loaded;
            try {
                RequestParams params = new RequestParams();
                params.addParam("courseId", courseId);
                params.addParam("q", text);
                params.addParam("searchType", searchType);
                params.addParam("offset", offset);
                params.addParam("limit", PAGE_SIZE);
                loaded = RxApi.getList(ApiUrls.build("/search"), params, SearchResult.class);
            } catch (ApiException | NetworkException e) {
                // A failure becomes null, which showPage reports with a toast while keeping the
                // items already shown.
                loaded = null;
            }
            final List<SearchResult> results = loaded;
            listView.post(() -> {
                if (getView() == null || searchGeneration != generation) {
                    return;
                }
                showPage(results);
            });
        }).start();
    }

    private void showPage(List<SearchResult> results) {
        listView.setLoading(false);
        if (results == null) {
            ToastUtils2.show(R.string.search_failed);
            return;
        }
        adapter.appendItems(results);
        listView.setLoadMoreEnabled(results.size() >= PAGE_SIZE);
        // Decided after the append, so only a search with no results at all shows the empty view.
        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** One {@link SearchItem} a result. */
    private class ResultAdapter extends BaseListAdapter<SearchResult> {
        ResultAdapter() {
            super(SearchFragment.this.getActivity());
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new SearchItem(context);
        }

        @Override
        protected void bindItem(int position, View view) {
            ((SearchItem) view).bind(getItem(position));
        }
    }
}
