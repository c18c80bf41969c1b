/*
 * Shows the membership lecture catalogue for one course. The route supplies the prefix and course
 * id. onCreate sets up a two-span grid with a multi-type adapter, then requests the lecture data.
 * On success the response is flattened into the items list: one header, then for each lecture set
 * a label followed by its cards. On failure a tip is shown. The span lookup and item decoration
 * read items by position, so the list must line up row for row with what the adapter is given.
 */
package com.vallenix.android.uni.feature.member.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.member.data.MemberLecture;
import com.vallenix.android.uni.feature.member.ui.MemberLectureHeaderView;
import com.vallenix.android.uni.feature.member.ui.MemberLectureLabelView;
import com.vallenix.android.uni.feature.member.ui.MemberLectureSetCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArrayUtils;
import unnamed.EventLogger;
import unnamed.LectureRequest;
import unnamed.MultiTypeAdapter;
import unnamed.ToastUtils2;

@Route("/{kePrefix}/member/lecture")
public class MemberLectureActivity extends BaseActivity {
    @BindView(com.live.puzzle.R.id.content_container)
    FrameLayout contentContainer;
    @BindView(com.vallenix.android.it.R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Annotated as a request parameter and passed to LectureRequest to choose which course's
     * lectures to load.
     */
    @RequestParam
    private int courseId;
    /**
     * Bound to the {kePrefix} segment of the route path; it is copied onto every card so card
     * clicks can build their own route.
     */
    @PathVariable
    private String kePrefix;

    private MultiTypeAdapter adapter;

    /**
     * Flattened rows in display order; the position of each object here decides its span size and
     * spacing.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must exist before loadLecture runs, because the success callback fills it.
        setupRecyclerView();

        loadLecture();
    }

    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(MemberLectureHeaderView.Data.class, new MemberLectureHeaderView());
        adapter.register(MemberLectureLabelView.Data.class, new MemberLectureLabelView());
        adapter.register(MemberLectureSetCardView.LectureSetSummary.class, new MemberLectureSetCardView());

        // Two spans per row: headers and labels return 2 and fill the row, while lecture cards
        // return 1, so cards pair up side by side.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof MemberLectureHeaderView.Data ||
                        item instanceof MemberLectureLabelView.Data) {
                    return 2;
                }
                return 1;
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only one-span cards get spacing: 2dp on each side and 4dp below, so two
                // neighbouring cards end up 4dp apart. Full-width header and label rows keep zero
                // offsets.
                int spanGap = ToastUtils2.dpToPx(2);
                int itemPos = parent.getChildAdapterPosition(view);
                if (spanSizeLookup.getSpanSize(itemPos) == 1) {
                    outRect.left = spanGap;
                    outRect.right = spanGap;
                    outRect.bottom = spanGap * 2;
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    private void loadLecture() {
        // onSuccess forwards to onLectureLoaded, which runs the base class's success handling
        // before building the list. onFailed runs the base failure handling and then shows a tip.
        LectureRequest req = new LectureRequest(courseId) {
            @Override
            protected void onSuccess(MemberLecture data) {
                onLectureLoaded(data);
            }

            protected void onLectureLoaded(MemberLecture lecture) {
                super.onSuccess(lecture);
                showLecture(lecture);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                super.onFailed(errCode, errMsg);
                showLoadError();
            }
        };
        req.call(getActivity());
    }

    private void showLecture(MemberLecture lecture) {
        Map<String, Object> eventMap = new HashMap<>();
        // The event type records whether the user qualifies as a member.
        eventMap.put("type", lecture.qualified ? "会员" : "非会员");
        EventLogger.logEvent("20014001", eventMap);

        // The header shows its membership button only when the user does not qualify.
        items.add(new MemberLectureHeaderView.Data(!lecture.qualified));

        // With no lecture sets the list is just the header row.
        if (ArrayUtils.isEmpty(lecture.memberLectureSets)) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            return;
        }

        // Example: set A with three lectures and set B with none give header, label A, three
        // cards, label B, six rows in all.
        for (MemberLecture.MemberLectureSet memberLectureSet : lecture.memberLectureSets) {
            items.add(new MemberLectureLabelView.Data(memberLectureSet.title, memberLectureSet.brief));

            if (!ArrayUtils.isEmpty(memberLectureSet.memberLectures)) {
                for (MemberLectureSetCardView.LectureSetSummary lectureSetSummary :
                        memberLectureSet.memberLectures) {
                    // Stamped here because the card's click handler builds its route from kePrefix
                    // and decides whether to log an event from categoryTitle.
                    lectureSetSummary.kePrefix = kePrefix;
                    lectureSetSummary.categoryTitle = memberLectureSet.title;
                }
                items.addAll(Arrays.asList(memberLectureSet.memberLectures));
            }
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        // The tip is anchored on the content container rather than shown as a plain toast.
        ToastUtils2.showTip(contentContainer, "获取会员课程失败");
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_member_lecture;
    }
}
