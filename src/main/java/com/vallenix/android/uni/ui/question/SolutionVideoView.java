/*
 * Shows one episode linked to a solution: title, teacher avatar, teacher name with start time, a
 * one-time new tip and a night-mode mark. bindEpisode fills the views and makes the click area
 * route to a video player. The tip flag is stored per user in preferences, so the tip shows on the
 * first bind and not after. applyTheme toggles the night mark from the current theme.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.AvatarUrlHelper;
import unnamed.ImageDisplayer;
import unnamed.PrefStore;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TimeUtils;

public class SolutionVideoView extends FbLinearLayout {

    @ViewId(R.id.solution_video_teacher_avatar)
    ImageView teacherAvatar;

    @ViewId(R.id.solution_video_title)
    TextView titleView;

    @ViewId(R.id.solution_video_section_name)
    TextView sectionView;

    @ViewId(R.id.solution_video_time)
    TextView timeView;

    @ViewId(R.id.solution_video_click_area)
    View clickArea;

    @ViewId(R.id.solution_video_new_tip)
    View newTipView;

    @ViewId(R.id.solution_video_night_mark)
    View nightMarkView;

    public SolutionVideoView(Context context) {
        super(context);
    }

    public SolutionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.solution_video, this);
        Injector.inject(this, this);
    }

    public void bindEpisode(final Episode episode) {
        // The stored flag defaults to true, so the first bind for a user shows the tip and
        // immediately writes false; later binds hide it.
        if (isTipShown()) {
            newTipView.setVisibility(View.VISIBLE);
            markTipShown();
        } else {
            newTipView.setVisibility(View.GONE);
        }
        titleView.setText(episode.getTitle());
        // The avatar and the name-and-time line are set only when the episode has a teacher; the
        // line joins the name and the formatted start time with four spaces.
        if (episode.getTeacher() != null) {
            ImageDisplayer.display(teacherAvatar, AvatarUrlHelper.getUrl(episode.getTeacher().getAvatar()));
            timeView.setText(String.format("%s    %s",
                    episode.getTeacher().getName(),
                    TimeUtils.formatDateTime(episode.getStartTime())));
        }

        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHelper apiHelper = ApiHelper.getInstance();
                String origin = apiHelper.getPrefix();

                // Media type 0 routes to the lecture episode video path with lecture id 0, and
                // type 1 to the replay path; both begin with the API prefix and disable downloads,
                // and any other type makes the tap do nothing.
                if (episode.getMediaType() == 0) { //video
                    Router.getInstance().route(getContext(), new RouteRequest.RouterRequestBuilder()
                            .uri(String.format("/%s/lecture/%s/episode/%s/video",
                                    origin, 0, episode.getId()))
                            .addParam("downloadEnable", false)
                            .build());
                } else if (1 == episode.getMediaType()) { //live video
                    Router.getInstance().route(getContext(), new RouteRequest.RouterRequestBuilder()
                            .uri(String.format("/%s/video/replay/%s",
                                    origin, episode.getId()))
                            .addParam("downloadEnable", false)
                            .build());
                }
            }
        });
    }

    private boolean isTipShown() {
        return PrefStore.get("host.common.pref", getTipKey(), true);
    }

    private void markTipShown() {
        PrefStore.put("host.common.pref", getTipKey(), false);
    }

    private String getTipKey() {
        // The key is the tip prefix joined to the current user id with an underscore, giving each
        // account its own flag.
        return String.format("%s_%s", "solution.video.tip", AccountManager.getInstance().getUserId());
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        // The night mark is visible in every theme other than DAY.
        if (ThemePlugin.THEME.DAY == getThemePlugin().getCurrentTheme()) {
            nightMarkView.setVisibility(View.GONE);
        } else {
            nightMarkView.setVisibility(View.VISIBLE);
        }

        getThemePlugin().applyTextColor(sectionView, R.color.text_solution_section_label);
    }

}
