/*
 * Holds favourite episodes as checkable item states, seeded from the arguments and extended page
 * by page through an ApiCreator the host supplies. Each tick in an item view calls
 * updateSelection, which recounts the ticked items to label the count and enable the button.
 * disfavor joins the ticked ids into one form field, and only after the request succeeds
 * broadcasts each id and closes. The host should set the ApiCreator before initViews runs, since a
 * null one marks the list all loaded at once; without a SelectCallback, close does nothing.
 */
package com.vallenix.truman.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.truman.ui.adapter.EpisodeFavoriteItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.BaseListAdapter;
import unnamed.EpisodeListApi;
import unnamed.RequestParams;

/**
 * The edit mode of the favourite episodes: the user ticks favourites and takes them out of the
 * favourites (POST /{kePrefix}/episodes/favorites/delete); each one taken out is broadcast as
 * "disfavor" with its id under "episode_id", and the mode closes.
 */
public class FavoriteSelectFragment extends BaseFragment {
    /**
     * Page size: each request asks for this many, and a page shorter than it is taken as the last.
     */
    private static final int PAGE = 20;

    @ViewId(R.id.select_titlebar)
    private TitleBar titleBar;
    @ViewId(R.id.favorite_select_list)
    private ListViewWithLoadMore listView;
    @ViewId(R.id.selected_count)
    private TextView countView;
    @ViewId(R.id.favorite_disfavor_btn)
    private Button disfavorButton;

    private String kePrefix;
    /**
     * The list backing the adapter, passed to it again after each page; its size is the offset of
     * the next page, and checkedIds scans it for ticks.
     */
    private final ArrayList<EpisodeFavoriteItemView.EpisodeFavoriteItemState> items = new ArrayList<>();
    private SelectCallback selectCallback;
    private ApiCreator apiCreator;
    private FavoriteAdapter adapter;

    /** The favourites given come first; the others are loaded page by page. */
    public static FavoriteSelectFragment newInstance(String kePrefix, ArrayList<Episode> episodes) {
        FavoriteSelectFragment fragment = new FavoriteSelectFragment();
        Bundle args = new Bundle();
        args.putString("keCourseSetPrefix", kePrefix);
        args.putParcelableArrayList("episodeList", episodes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The given episodes go in before any page loads, so the first page's offset counts them.
        kePrefix = getArguments().getString("keCourseSetPrefix");
        addEpisodes(getArguments().<Episode>getParcelableArrayList("episodeList"));
    }

    private void addEpisodes(List<Episode> episodes) {
        // A missing argument list or a null page adds nothing rather than failing.
        if (episodes == null) {
            return;
        }
        for (Episode episode : episodes) {
            items.add(new EpisodeFavoriteItemView.EpisodeFavoriteItemState(episode));
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_select, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setCallback(new TitleBar.Callback() {
            @Override
            public void onRightClick() {
                close();
            }
        });
        disfavorButton.setOnClickListener(v -> disfavor());
        adapter = new FavoriteAdapter(getActivity());
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this::loadMore);
        // Labels the count and sets the button for the items already held, then asks for the first
        // page.
        updateSelection();
        loadMore();
    }

    /** The next page of favourites, after those held; a short page is the last. */
    private void loadMore() {
        // Without an ApiCreator the list holds only the given episodes and is marked all loaded.
        if (apiCreator == null) {
            listView.setAllLoaded();
            return;
        }
        listView.setLoading(true);
        // The offset is the number of items held, given episodes included: with 5 given and one
        // full page loaded, the next request is createApi(25, 20).
        EpisodeListApi api = apiCreator.createApi(items.size(), PAGE);
        api.setCallback(new ApiCallback<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> episodes) {
                addEpisodes(episodes);
                adapter.setItems(items);
                // A null or short page ends paging; a full page of 20 only clears the loading
                // state, so a last page that happens to be full costs one more request, which
                // comes back short and ends it.
                if (episodes == null || episodes.size() < PAGE) {
                    listView.setAllLoaded();
                } else {
                    listView.setLoading(false);
                }
            }
        });
        api.call(getRequestParams());
    }

    private void updateSelection() {
        // Counts by scanning every item, so the label stays right however many ticks change.
        int count = checkedIds().size();
        disfavorButton.setEnabled(count > 0);
        countView.setText(getString(R.string.favorite_selected_count, count));
    }

    private List<Long> checkedIds() {
        List<Long> ids = new ArrayList<>();
        for (EpisodeFavoriteItemView.EpisodeFavoriteItemState item : items) {
            if (item.isChecked()) {
                ids.add(item.getEpisode().getId());
            }
        }
        return ids;
    }

    /** Takes the ticked episodes out of the user's favourites, then closes. */
    private void disfavor() {
        final List<Long> ids = checkedIds();
        StringBuilder joined = new StringBuilder();
        for (long id : ids) {
            // Joins with commas and no trailing one: ids 3, 8 and 11 give "3,8,11".
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        RequestParams form = new RequestParams();
        form.addParam("episodeIds", joined.toString());
        // The body is kept as plain text and never parsed; only success matters.
        new ApiRequest<Object>(ApiUrls.build(String.format("/%s/episodes/favorites/delete", kePrefix)), form) {
            @Override
            protected Object decodeResponse(String body) {
                return body;
            }

            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(getActivity());
                // Broadcasts only after the server accepted the delete, one intent per id, with
                // the id as a long extra.
                for (long id : ids) {
                    broadcasts.sendBroadcast(new Intent("disfavor").putExtra("episode_id", id));
                }
                close();
            }
        }.call(getRequestParams());
    }

    /** Leaves the edit mode unless the host takes the close itself. */
    private void close() {
        // With no SelectCallback set, nothing happens.
        if (selectCallback != null && !selectCallback.interceptClose()) {
            selectCallback.onClose();
        }
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setApiCreator(ApiCreator apiCreator) {
        this.apiCreator = apiCreator;
    }

    /** interceptClose returns true when the host handles a close itself; otherwise onClose follows. */
    public interface SelectCallback {
        boolean interceptClose();

        void onClose();
    }

    /** Makes the request of a page of favourites: offset into the list and page size. */
    public interface ApiCreator {
        EpisodeListApi createApi(int offset, int limit);
    }

    private class FavoriteAdapter extends BaseListAdapter<EpisodeFavoriteItemView.EpisodeFavoriteItemState> {

        FavoriteAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            EpisodeFavoriteItemView view = new EpisodeFavoriteItemView(getActivity());
            // Each view's status change reruns updateSelection, so the count and button follow the
            // ticks.
            view.setStatusListener(itemView -> updateSelection());
            return view;
        }

        @Override
        protected void bindItemView(int position, View view) {
            ((EpisodeFavoriteItemView) view).bind(getItem(position));
        }
    }
}
