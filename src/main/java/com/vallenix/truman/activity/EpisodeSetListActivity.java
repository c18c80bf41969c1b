/*
 * Shows a lecture's episode sets as a list of names and opens a set's episode list when a row is
 * tapped. The router supplies kePrefix, lectureId and the list of sets. onCreate builds the list
 * only when lectureId is positive and at least two sets are given; otherwise it calls illegalCall.
 * The item click passes the tapped set, together with kePrefix and lectureId, to
 * Navigator.toEpisodeSetEpisodes.
 */
package com.vallenix.truman.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.truman.data.EpisodeSet;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.Navigator;

@Route({"/{kePrefix}/lecture/{lectureId}/episodeset/list"})
/**
 * 系列课的折叠列表页面
 *
 */
public class EpisodeSetListActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;

    @ViewId(R.id.episode_set_list)
    private ListView listView;

    private EpisodeSetAdapter adapter;

    @PathVariable
    private long lectureId;

    @RequestParam
    private ArrayList<EpisodeSet> episodeSets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A single set, or lectureId 0, goes to illegalCall. This check is stricter than
        // EpisodeSetEpisodesActivity, which accepts a lectureId of 0.
        if (lectureId > 0 && episodeSets != null && episodeSets.size() >= 2) {
            setupList();
        } else {
            illegalCall();
        }
    }

    private void setupList() {
        adapter = new EpisodeSetAdapter(getActivity());
        adapter.setItems(episodeSets);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no headers, so the click position indexes the adapter's items
                // directly.
                Navigator.toEpisodeSetEpisodes(getActivity(), kePrefix, lectureId, adapter.getItem(position));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_episode_set_list;
    }

    // Static adapter with one row type: newView inflates episode_set_item without a parent, and
    // bindView looks up the title view on each bind and sets it to the set's name.
    public static class EpisodeSetAdapter extends BaseListAdapter<EpisodeSet> {

        public EpisodeSetAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.episode_set_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return inflater.inflate(R.layout.episode_set_item, null);
        }

        @Override
        protected void bindView(int i, View view) {
            TextView title = (TextView)view.findViewById(R.id.episode_set_title);
            EpisodeSet episodeSet = getItem(i);
            title.setText(episodeSet.getName());
        }
    }
}
