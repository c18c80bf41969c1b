/*
 * Displays a lecture's title, its start-to-end time range and class-hour count. When the teach
 * channel is -1 it also shows an offline tag and the province and city. bindLecture sets every
 * field on each call, so the view can be rebound. getConsultButton exposes the consult button to
 * the owner.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureOfflineInfo;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import unnamed.TimeFormatter;

public class LectureDetailView extends FbLinearLayout {
    private static final Object TAG = "LectureDetailView";

    @ViewId(R.id.lecture_detail_title)
    private TextView titleView;
    @ViewId(R.id.lecture_detail_time)
    private TextView timeView;
    @ViewId(R.id.lecture_detail_episode_count)
    private TextView episodeCountView;
    @ViewId(R.id.lecture_consult_btn)
    private Button consultButton;

    @ViewId(R.id.address_container)
    private ViewGroup addressContainer;
    @ViewId(R.id.lecture_address)
    private TextView address;
    @ViewId(R.id.tag_xianxia)
    private ImageView tagXianXia;

    public LectureDetailView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation comes first, so Injector finds the children named by the @ViewId fields.
        inflater.inflate(R.layout.adapter_lecture_detail, this, true);
        Injector.inject(this, this);
    }

    public void bindLecture(Lecture lectureDetail) {
        titleView.setText(lectureDetail.getTitle());
        timeView.setText(TimeFormatter.formatTimeRange(lectureDetail.getStartTime(), lectureDetail.getEndTime()));
        // The class-hour count is the format argument of a bracketed string resource.
        episodeCountView.setText(
                getResources().getString(R.string.lecture_episodes_count_with_brackets, lectureDetail.getClassHours()));

        // offline lecture: show its location
        if (lectureDetail.getTeachChannel() == -1) {
            addressContainer.setVisibility(VISIBLE);
            tagXianXia.setVisibility(VISIBLE);
            LectureOfflineInfo offlineInfo = lectureDetail.getOffline();
            // With no offline info, address is cleared, which matters when the view is
            // bound again.
            if (offlineInfo != null) {
                address.setText(offlineInfo.getProvince() + " " + offlineInfo.getCity());
            } else {
                address.setText("");
            }
        } else {
            // Any teach channel other than -1 hides both the address container and the offline
            // tag.
            addressContainer.setVisibility(GONE);
            tagXianXia.setVisibility(GONE);
        }

    }


    public Button getConsultButton() {
        return consultButton;
    }
}
