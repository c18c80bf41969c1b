/*
 * Shows one lecture course's lectures and lets the user pin or hide them. The arguments carry the
 * course prefix and short name, read in onCreate; initViews builds the adapter and the optional
 * footer; onResume loads the list, so each return to the page fetches it again. A pin or hide
 * request reloads the list on success, and LectureHiddenFragment reuses all of this with
 * isHiddenList true and no footer.
 */
package com.vallenix.truman.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.truman.activity.EpisodeListActivity;
import com.vallenix.truman.activity.LectureHiddenActivity;
import com.vallenix.truman.activity.LectureMyActivity;
import com.vallenix.truman.api.MyLectureListApi;
import com.vallenix.truman.api.MyLectureMarkApi;
import com.vallenix.truman.ui.adapter.MyLectureItemView;

import java.util.List;

import unnamed.ApiException;
import unnamed.BaseListAdapter;
import unnamed.Navigator;
import unnamed.ToastUtils2;

/**
 * The lectures the user bought in one lecture course, the pinned first: a tap opens a lecture's
 * episodes; a swipe offers to pin it to the top (or unpin it) and to hide it. The last row leads
 * to the hidden ones. Reloaded each time the page shows again.
 */
public class LectureMyFragment extends BaseFragment {
    /**
     * Used both as argument keys and as the extra keys of the intent that opens the hidden
     * lectures.
     */
    private static final String ARG_PREFIX = "kePrefix";
    private static final String ARG_SHORT_NAME = "keCourseShortName";

    @ViewId(R.id.lecture_list)
    private ListView listView;
    @ViewId(R.id.lecture_empty_tip)
    private TextView emptyTip;

    /**
     * Protected so subclasses can read the prefix; set in onCreate from the arguments.
     */
    protected String kePrefix;
    private String shortName;
    private LectureAdapter adapter;

    public static Bundle newArguments(String kePrefix, String shortName) {
        Bundle args = new Bundle();
        args.putString(ARG_PREFIX, kePrefix);
        args.putString(ARG_SHORT_NAME, shortName);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kePrefix = getArguments().getString(ARG_PREFIX);
        shortName = getArguments().getString(ARG_SHORT_NAME);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lecture_my, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new LectureAdapter(getActivity());
        View footer = createFooter(LayoutInflater.from(getActivity()));
        // A null footer, as the hidden list returns, adds no row.
        if (footer != null) {
            adapter.addFooterView(footer);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads here rather than once in initViews, so the list is fetched again every time the
        // page comes back to the front.
        loadLectures();
    }

    /** True for the hidden lectures, false for the others. */
    protected boolean isHiddenList() {
        return false;
    }

    /** The row after the lectures: the way to the hidden ones. */
    protected View createFooter(LayoutInflater inflater) {
        View footer = inflater.inflate(R.layout.my_lecture_hidden_entry, listView, false);
        // The hidden page gets the same prefix and short name under the same keys.
        footer.setOnClickListener(v -> startActivity(new Intent(getActivity(), LectureHiddenActivity.class)
                .putExtra(ARG_PREFIX, kePrefix)
                .putExtra(ARG_SHORT_NAME, shortName)));
        return footer;
    }

    private void loadLectures() {
        // Passes the hidden flag, so one request class serves both lists.
        new MyLectureListApi(kePrefix, isHiddenList()) {
            @Override
            protected void onSuccess(List<Lecture> lectures) {
                super.onSuccess(lectures);
                adapter.setItems(lectures);
                // The empty tip shows only for an empty list; the list view itself is left in
                // place.
                emptyTip.setVisibility(lectures.isEmpty() ? View.VISIBLE : View.GONE);
                if (!lectures.isEmpty() && getActivity() instanceof LectureMyActivity) {
                    // Posted so the rows exist first; the first row goes to the host activity, and
                    // the child count and activity checks cover no row being laid out yet or the
                    // fragment being detached by then.
                    listView.post(() -> {
                        if (listView.getChildCount() > 0 && getActivity() != null) {
                            ((LectureMyActivity) getActivity()).renderPinAndHideLectureGuide(listView.getChildAt(0));
                        }
                    });
                }
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                ToastUtils2.toast(getString(R.string.my_lecture_load_failed));
            }
        }.call(getActivity());
    }

    /** Pins or hides a lecture (or undoes that), then reloads the list. */
    private void mark(Lecture lecture, String mark, boolean value) {
        // The new value is chosen by the row's click; on success the whole list reloads, so the
        // pinned order comes back from the server.
        new MyLectureMarkApi(kePrefix, lecture.getId(), mark, value) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                loadLectures();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // Shows the failure's own message, unlike the load, which uses a fixed string.
                ToastUtils2.toast(e.getMessage());
            }
        }.call(getActivity());
    }

    private class LectureAdapter extends BaseListAdapter<Lecture> {

        LectureAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View reuse, ViewGroup parent) {
            return new MyLectureItemView(context);
        }

        @Override
        protected void bindItemView(int index, View view) {
            MyLectureItemView itemView = (MyLectureItemView) view;
            final Lecture lecture = getItem(index);
            itemView.bindLecture(lecture, kePrefix);
            // Every row, the hidden list's included, can be swiped to show its pin and hide
            // actions.
            itemView.setSwipeEnable(true);
            // The tap goes on the swipe menu's surface view, so a tap on the row opens the
            // lecture's episodes with the all filter.
            itemView.getSwipeActionMenu().getSurfaceView().setOnClickListener(v ->
                    Navigator.toLectureEpisodeList(getActivity(), kePrefix, lecture, EpisodeListActivity.allFilter,
                            false, false));
            itemView.findViewById(R.id.stick_to_top_container).setOnClickListener(v ->
                    mark(lecture, MyLectureMarkApi.PIN, !lecture.isPinned()));
            // The value is the opposite of the lecture's current flag, so the same action hides it
            // or shows it again.
            itemView.findViewById(R.id.hide_lecture_container).setOnClickListener(v ->
                    mark(lecture, MyLectureMarkApi.HIDE, !lecture.isHidden()));
        }
    }
}
