/*
 * Shows the camp's past classes as one unpaged list. When the list view is set up it reads the
 * course prefix from the fragment arguments, wires an adapter and a tap handler, then starts the
 * only load. That load sends a GET built from the prefix, decodes the body with Gson into a list
 * of DailyInterview, swaps it into the adapter and shows either the rows or an empty view. Taps
 * pass the prefix and the tapped class's id to InterviewNavigator.openLive, so both the tap
 * handler and the request depend on the prefix read here.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.interviewTraining.data.DailyInterview;
import com.vallenix.truman.fragment.BaseListFragment;

import java.util.List;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.BaseListAdapter;
import unnamed.GsonHolder;
import unnamed.InterviewNavigator;
import unnamed.RequestParams;
import unnamed.TimeFormatter;

/**
 * The replay tab of the interview training camp: the classes already held
 * (GET /{kePrefix}/interview/replays), newest first; a tap opens the class's recorded episodes.
 */
public class ReplayWeeklyInterviewsFragment extends BaseListFragment {
    private String kePrefix;
    private ReplayAdapter adapter;

    @Override
    protected void initListView() {
        super.initListView();
        // Must be set before onRefresh below, because the request URL is formatted from it; with
        // no arguments it stays null.
        kePrefix = getArguments() == null ? null : getArguments().getString("keCourseSetPrefix");
        adapter = new ReplayAdapter(getActivity());
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        // Rows with no item behind them are ignored instead of opening a class.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DailyInterview interview = adapter.getItem(position);
            if (interview != null) {
                InterviewNavigator.openLive(getActivity(), kePrefix, interview.getId());
            }
        });
        // Nothing else starts a load here, so this is the list's first and, without a refresh, its
        // only request.
        onRefresh();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // The server returns every replay in one response, so no further pages are asked for.
        return false;
    }

    @Override
    protected void onRefresh() {
        new BaseApi<List<DailyInterview>>(ApiUrls.build(String.format("/%s/interview/replays", kePrefix)),
                RequestParams.EMPTY_FORM_INSTANCE) {
            @Override
            protected Object decodeResponse(String body) {
                // The anonymous TypeToken subclass keeps the generic List<DailyInterview> type, so
                // Gson builds DailyInterview elements rather than untyped maps.
                return GsonHolder.getGson().fromJson(body, new TypeToken<List<DailyInterview>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(List<DailyInterview> replays) {
                // The adapter's items are replaced wholesale; notifyDataSetChanged is what makes
                // the list redraw them.
                adapter.setItems(replays);
                adapter.notifyDataSetChanged();
                // An empty list and a failure both use the empty view, but with different text and
                // a different second argument (false here, true on failure).
                if (replays.isEmpty()) {
                    showEmptyView(getString(R.string.interview_replay_empty), false);
                } else {
                    hideEmptyView();
                }
            }

            @Override
            protected void onFailed(ApiException e) {
                // The failure text comes from the com.live.puzzle resources, not the app's own R.
                showEmptyView(getString(com.live.puzzle.R.string.load_data_fail), true);
            }
        }.call(getActivity());
    }

    /** The rows of the replays: title and time of each class. */
    private static class ReplayAdapter extends BaseListAdapter<DailyInterview> {

        ReplayAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Passing false with the parent only takes its layout params; the list attaches the
            // row itself.
            return inflater.inflate(R.layout.interview_live_lecture_item, parent, false);
        }

        @Override
        protected void bindView(int position, View view) {
            DailyInterview interview = getItem(position);
            ((ImageView) view.findViewById(R.id.live_icon)).setImageResource(R.drawable.icon_interview_live);
            ((TextView) view.findViewById(R.id.interview_live_title)).setText(interview.getTitle());
            ((TextView) view.findViewById(R.id.live_time)).setText(
                    TimeFormatter.formatTimeRange(interview.getStartTime(), interview.getEndTime()));
            ((TextView) view.findViewById(R.id.live_status)).setText(R.string.interview_replay_status);
            // The row layout is shared with the live list; replays show a fixed status text and
            // hide the attendance count.
            view.findViewById(R.id.attend_number).setVisibility(View.GONE);
        }
    }
}
