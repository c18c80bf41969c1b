/*
 * Renders one lecture row. bindLecture copies a Lecture into the title, the episode count, the
 * tag_xianxia image, up to three teacher slots, the time range and a swipe menu. The title can get
 * a live-status image span, and then yellow highlight spans at the ranges the lecture supplies,
 * laid over whatever text was set first. Each teacher slot opens that teacher's page with the
 * caller's source string. The pinned and hidden flags decide which swipe actions show and which
 * labels they carry. setSwipeEnable and getSwipeActionMenu give the owner control of the swipe
 * layout.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureHighlight;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

import java.util.HashMap;
import java.util.List;

import unnamed.AppSession;
import unnamed.ImageLoader;
import unnamed.ImageUrls;
import unnamed.LiveStatusSpan;
import unnamed.Navigator;
import unnamed.TimeFormatter;
import unnamed.CollectionUtils;

public class MyLectureItemView extends FbLinearLayout {
    private static HashMap<Integer, Integer> colorResByIndex = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> statusTextResByIndex = new HashMap<Integer, Integer>();

    @ViewId(com.vallenix.android.it.R.id.lectureCountDownTime)
    private TextView lectureTime;
    @ViewId(com.vallenix.android.it.R.id.lectureTitle)
    private TextView titleView;
    @ViewId(com.vallenix.android.it.R.id.lectureEpisodeCount)
    private TextView episodeCountView;
    @ViewId(com.vallenix.android.it.R.id.tag_xianxia)
    private ImageView tagXianXia;
    @ViewId(com.vallenix.android.it.R.id.teacher1)
    private ViewGroup teacher1;
    @ViewId(com.vallenix.android.it.R.id.teacher2)
    private ViewGroup teacher2;
    @ViewId(com.vallenix.android.it.R.id.teacher3)
    private ViewGroup teacher3;
    @ViewId(com.vallenix.android.it.R.id.teacher_avatar1)
    private ImageView teacherAvatar1;
    @ViewId(com.vallenix.android.it.R.id.teacher_avatar2)
    private ImageView teacherAvatar2;
    @ViewId(com.vallenix.android.it.R.id.teacher_avatar3)
    private ImageView teacherAvatar3;
    @ViewId(com.vallenix.android.it.R.id.teacher_name1)
    private TextView teacherName1;
    @ViewId(com.vallenix.android.it.R.id.teacher_name2)
    private TextView teacherName2;
    @ViewId(com.vallenix.android.it.R.id.teacher_name3)
    private TextView teacherName3;
    private ViewGroup[] teacherContainers = new ViewGroup[] {teacher1, teacher2, teacher3};
    private ImageView[] teacherAvatars = new ImageView[] {teacherAvatar1, teacherAvatar2, teacherAvatar3};
    private TextView[] teacherNames = new TextView[] {teacherName1, teacherName2, teacherName3};
    private Context context;
    /**
     * Created on the first bind of a lecture with live episodes, then reused for every later bind
     * of this row.
     */
    private ImageSpan liveStatusSpan;

    /**
     * swipeActionMenu and swipeLayout are both bound to R.id.swipe, so they are one SwipeLayout.
     * bindLecture shows or hides it through one name, and setSwipeEnable toggles swiping through
     * the other.
     */
    @ViewId(com.vallenix.android.it.R.id.swipe)
    private SwipeLayout swipeActionMenu;

    @ViewId(com.vallenix.android.it.R.id.swipe)
    SwipeLayout swipeLayout;

    @ViewId(com.vallenix.android.it.R.id.pinned_sign)
    private ImageView pinnedSignView;

    @ViewId(com.vallenix.android.it.R.id.stick_to_top_container)
    private ViewGroup stickToTopContainer;

    @ViewId(com.vallenix.android.it.R.id.stick_to_top_label)
    private TextView stickToTopLabelView;

    @ViewId(com.vallenix.android.it.R.id.hide_lecture_container)
    private ViewGroup hideLectureContainer;

    @ViewId(com.vallenix.android.it.R.id.hide_lecture_label)
    private TextView hideLectureLabelView;

    public MyLectureItemView(Context context) {
        super(context);

        this.context = context;
    }

    static {
        colorResByIndex.put(0, R.color.green_default);
        colorResByIndex.put(1, R.color.main_color);
        colorResByIndex.put(2, com.vallenix.android.it.R.color.my_lecture_finished);
        colorResByIndex.put(3, com.vallenix.android.it.R.color.download_progress_bg);

        statusTextResByIndex.put(0, com.vallenix.android.it.R.string.lecture_status_not_ready);
        statusTextResByIndex.put(1, com.vallenix.android.it.R.string.lecture_status_playing);
        statusTextResByIndex.put(2, com.vallenix.android.it.R.string.lecture_status_finished);
        statusTextResByIndex.put(3, com.vallenix.android.it.R.string.lecture_status_expired);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Inflation must come before Injector.inject, so the views it looks up by id already exist
        // in this layout.
        inflater.inflate(com.vallenix.android.it.R.layout.my_lecture_adapter_item, this, true);
        Injector.inject(this, this);
    }

    /**
     * Called again each time the row is reused. The pin sign and the swipe menu are reset before
     * the flag branches, so a previous lecture's state does not carry over. source is passed
     * unchanged to the teacher page.
     */
    public void bindLecture(Lecture lecture, final String source) {

        if (lecture.isHasLiveEpisodes()) {
            // One extra character is appended only as a slot for the image span. For example, a
            // 4-character title gives a 5-character builder, with the span on index 4 to 5.
            SpannableStringBuilder ssb = new SpannableStringBuilder(lecture.getTitle() + "*");
            if (null == liveStatusSpan) {
                liveStatusSpan = new LiveStatusSpan(getContext(), com.vallenix.android.it.R.drawable.lecture_live_status);
            }
            int index = lecture.getTitle().length();
            ssb.setSpan(liveStatusSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(ssb);
        } else {
            titleView.setText(lecture.getTitle());
        }

        // Highlight ranges index into the title itself. The live marker sits after the title, so
        // ranges inside the title stay valid whether or not the marker was added.
        if (lecture.getHighlights() == null || CollectionUtils.isEmpty(lecture.getHighlights().getTitle())) {
            titleView.setText(titleView.getText());
        } else {
            LectureHighlight.Highlight[] highs = lecture.getHighlights().getTitle();
            SpannableStringBuilder ssb = new SpannableStringBuilder(titleView.getText());
            for (LectureHighlight.Highlight high : highs) {
                // Each range gets its own ForegroundColorSpan. Setting the same span object again
                // on a Spannable only moves it, so one shared span would color only the last
                // range.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_text_yellow)),
                        high.getStart(), high.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(ssb);
        }

        // The episode-count string is formatted with the lecture's class hours.
        episodeCountView.setText(String.format(getResources().getString(com.vallenix.android.it.R.string.lecture_episodes_count_with_brackets),
                lecture.getClassHours()));
        // The tag is shown only when the teach channel is exactly -1, and is hidden for every
        // other value.
        if (lecture.getTeachChannel() == -1) {
            tagXianXia.setVisibility(VISIBLE);
        } else {
            tagXianXia.setVisibility(GONE);
        }

        // 教师信息
        for (ViewGroup viewGroup : teacherContainers) {
            // All slots are hidden first, so a row rebound with fewer teachers does not keep stale
            // slots visible.
            viewGroup.setVisibility(View.GONE);
        }
        List<Teacher> teacherList = lecture.getTeachers();
        // At most three slots are filled. For example, 5 teachers show the first 3, and 2 teachers
        // show slots 1 and 2 while slot 3 stays hidden.
        final int teacherAmount = teacherList.size() < 3 ? teacherList.size() : 3;
        for (int i = 0; i < teacherAmount; i++) {
            teacherContainers[i].setVisibility(View.VISIBLE);
            ImageLoader.loadImage(teacherAvatars[i], ImageUrls.getSmallAvatarUrl(teacherList.get(i).getAvatar()));
            teacherNames[i].setText(teacherList.get(i).getName());
            final Teacher teacher = teacherList.get(i); // inner class needs the final teacher.
            // Each bind replaces the slot's listener, so a click opens the teacher of the current
            // bind, not of an earlier one.
            teacherContainers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openTeacher(AppSession.getInstance().getCurrentActivity(), source, teacher);
                }
            });
        }

        // The displayed time range comes from the lecture's start and end times together.
        lectureTime.setText(TimeFormatter.formatLectureTime(lecture.getStartTime(), lecture.getEndTime()));

        // Defaults are set before the branches: pin sign hidden, swipe menu shown. Only the
        // branches below change them.
        pinnedSignView.setVisibility(View.GONE);
        swipeActionMenu.setVisibility(View.VISIBLE);
        // There are four cases. Pinned only shows the pin sign and offers unstick alone. Hidden
        // only offers cancel-hide alone. Neither flag offers both stick and hide. Both flags
        // remove the whole swipe menu.
        if (lecture.isPinned() && !lecture.isHidden()) {
            pinnedSignView.setVisibility(View.VISIBLE);
            stickToTopContainer.setVisibility(View.VISIBLE);
            hideLectureContainer.setVisibility(View.GONE);
            stickToTopLabelView.setText(getResources().getString(com.vallenix.android.it.R.string.lecture_unstick_to_top));
        } else if (!lecture.isPinned() && lecture.isHidden()) {
            stickToTopContainer.setVisibility(View.GONE);
            hideLectureContainer.setVisibility(View.VISIBLE);
            hideLectureLabelView.setText(getResources().getString(com.vallenix.android.it.R.string.lecture_cancel_hide));
        } else if (!lecture.isPinned() && !lecture.isHidden()) {
            stickToTopContainer.setVisibility(View.VISIBLE);
            stickToTopLabelView.setText(getResources().getString(com.vallenix.android.it.R.string.lecture_stick_to_top));
            hideLectureContainer.setVisibility(View.VISIBLE);
            hideLectureLabelView.setText(getResources().getString(com.vallenix.android.it.R.string.lecture_hide));
        } else {
            // both pinned and hidden are true
            swipeActionMenu.setVisibility(View.GONE);
        }

    }

    /**
     * This enables or disables swiping on the same layout bindLecture shows or hides; the two
     * settings are independent.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        swipeLayout.setSwipeEnabled(swipeEnable);
    }

    /**
     * Returns the row's swipe layout to the caller.
     */
    public SwipeLayout getSwipeActionMenu() {
        return swipeActionMenu;
    }
}
