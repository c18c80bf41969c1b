/*
 * Renders one watch-history entry from a ContentEpisode and an optional LectureCourse, with
 * setLabel controlling an optional header bar above it. bind fills the texts and the material
 * area, then picks the click action for the episode area from the play status and for the lecture
 * bar from the content type. The lecture course prefix serves as the course set for every material
 * lookup and navigation, and becomes an empty string when lectureCourse is null. Navigation
 * targets the activity returned by AppSession rather than this view's own context.
 */
package com.vallenix.truman.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.truman.activity.EpisodeListActivity;
import com.vallenix.truman.data.ContentEpisode;
import com.vallenix.truman.data.LectureCourse;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import unnamed.AppDelegate;
import unnamed.StorageException;
import unnamed.ToastUtils2;
import unnamed.Stats;
import unnamed.AppSession;
import unnamed.LectureNavigator;
import unnamed.Analytics;
import unnamed.Navigator;
import unnamed.EventLogger;
import unnamed.UrlHelper;
import unnamed.MaterialManager;
import unnamed.StringUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;

public class HistoryEpisodeView extends FbLinearLayout {
    @BindView(R.id.label_bar)
    ViewGroup labelBar;
    @BindView(R.id.padding_view)
    View paddingView;
    @BindView(R.id.label)
    TextView labelView;
    @BindView(R.id.episode_content_container)
    ViewGroup episodeContentContainer;
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.episode_name)
    TextView episodeNameView;
    @BindView(R.id.teacher_name)
    TextView teacherNameView;
    @BindView(R.id.watch_progress)
    TextView watchProgressView;
    @BindView(R.id.lecture_name_bar)
    ViewGroup lectureNameBar;
    @BindView(R.id.tag)
    TextView tagView;
    @BindView(R.id.lecture_name)
    TextView lectureNameView;
    @BindView(R.id.material_container)
    ViewGroup materialContainer;
    @BindView(R.id.material_icon)
    ImageView materialIcon;
    @BindView(R.id.material_status)
    TextView materialStatusView;

    public HistoryEpisodeView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is attached before ButterKnife.bind, which fills the @BindView fields from
        // its children through HistoryEpisodeView_ViewBinding.
        inflater.inflate(R.layout.item_my_episode_history_vertical, this, true);
        ButterKnife.bind(this);
    }

    /**
     * When show is false only the bar is hidden; the text and padding keep their old state, and
     * showPadding matters only when the bar is shown.
     */
    public void setLabel(boolean show, String text, boolean showPadding) {
        if (!show) {
            labelBar.setVisibility(GONE);
        } else {
            labelBar.setVisibility(View.VISIBLE);
            labelView.setText(text);
            paddingView.setVisibility(!showPadding ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The episode's teacher is dereferenced without a null check, so the caller must supply an
     * episode that has one.
     */
    public void bind(ContentEpisode contentEpisode, LectureCourse lectureCourse) {
        final ContentEpisode episode = contentEpisode;
        ImageLoader.with(this).load(UrlHelper.getAvatarUrl(contentEpisode.getEpisode().getTeacher().getAvatar()))
                .apply(new ImageOptions().placeholder(R.drawable.icon_teacher_avatar_default).circleCrop())
                .into(avatarView);
        episodeNameView.setText(contentEpisode.getEpisode().getTitle());
        teacherNameView.setText(contentEpisode.getEpisode().getTeacher().getName());
        lectureNameView.setText(contentEpisode.getContentTitle());
        if (lectureCourse != null) {
            tagView.setText(lectureCourse.getShortName());
        } else {
            tagView.setText("");
        }
        watchProgressView.setVisibility(VISIBLE);
        // Captured for use in the click lambdas below and in bindMaterial.
        final String tag = lectureCourse != null ? lectureCourse.getPrefix() : "";
        bindMaterial(episode, tag);
        // Clearing the listener first means that statuses with no click action, 2 and default,
        // leave the area inert on a reused row.
        episodeContentContainer.setOnClickListener(null);
        // Status 1 hides progress and plays the episode on click. Status 2 shows the transcoding
        // text and has no click action. Status 3 shows watch progress and opens playback on click.
        // Any other status hides progress and has no click action.
        switch (contentEpisode.getEpisode().getPlayStatus()) {
            case 1: {
                watchProgressView.setVisibility(GONE);
                episodeContentContainer.setOnClickListener(v -> {
                    EventLogger.log(40010601L);
                    playEpisode(episode, tag);
                });
                break;
            }
            case 2: {
                watchProgressView.setText("转码中");
                break;
            }
            case 3: {
                final BaseEpisode.EpisodeWatch watch = contentEpisode.getEpisode().getEpisodeWatch();
                if (watch == null) {
                    Stats.getInstance().log("GetWatchProgress", null, "episodeId:" + contentEpisode.getEpisode().getId() +
                            " no progress");
                } else {
                    Stats.getInstance().log("GetWatchProgress", null, "episodeId:" + contentEpisode.getEpisode().getId() +
                            " progress:" + watch.getWatchedPercent() + " watchTimes:" + watch.getWatchedTimes());
                }
                bindWatchProgress(watch, watchProgressView);
                episodeContentContainer.setOnClickListener(v -> {
                    EventLogger.log(40010601L);
                    openEpisodeDetail(episode, tag);
                });
                break;
            }
            default:{
                watchProgressView.setVisibility(GONE);
            }
        }
        // Reset for the same reason as above. Content type 0 opens content detail. Type 6 opens
        // the lecture by content id when the status is 1, and by id and title when it is 2 or 3.
        // Other combinations get no click action.
        lectureNameBar.setOnClickListener(null);
        if (contentEpisode.getContentType() == 0) {
            lectureNameBar.setOnClickListener(v -> {
                EventLogger.log(40010602L);
                openContentDetail(episode, tag);
            });
        } else if(contentEpisode.getContentType() == 6) {
            final int episodePlayStatus = contentEpisode.getEpisode().getPlayStatus();
            if(episodePlayStatus == 1){
                lectureNameBar.setOnClickListener(v -> {
                    EventLogger.log(40010602L);
                    openLectureByContentId(episode, tag);
                });
            }
            else if(episodePlayStatus == 2 || episodePlayStatus == 3){
                lectureNameBar.setOnClickListener(v -> {
                    EventLogger.log(40010602L);
                    openLectureByTitle(episode, tag);
                });
            }
        }
    }

    /**
     * The material area is always shown. An empty id gives a muted, unclickable area; otherwise
     * the open or download state is read once at bind time and captured for the click.
     */
    private void bindMaterial(final ContentEpisode episode, final String courseSet) {
        final String materialId = episode.getEpisode().getMaterialId();
        final long episodeId = episode.getEpisode().getId();
        materialContainer.setVisibility(View.VISIBLE);

        if (StringUtils2.isEmpty(materialId)) {
            materialStatusView.setText(R.string.episode_material_none_tip);
            materialIcon.setImageResource(R.drawable.episode_material_none);
            // setOnClickListener(null) removes any listener left from a previous bind.
            materialContainer.setOnClickListener(null);
            materialContainer.setBackgroundResource(R.drawable.btn_round_mask_prev);
            materialStatusView.setTextColor(materialStatusView.getResources().getColor(R.color.text_gray_alpha));
        } else {
            materialContainer.setBackgroundResource(R.drawable.btn_round_empty_gray_large_radius);
            materialStatusView.setTextColor(materialStatusView.getResources().getColor(com.live.puzzle.R.color.text_gray));
            final boolean downloaded = MaterialManager.getInstance().isDownloaded(episodeId, materialId, courseSet);
            if (downloaded) {
                materialStatusView.setText(R.string.episode_material_open);
                materialIcon.setImageResource(R.drawable.episode_material);
            } else {
                materialStatusView.setText(R.string.episode_material_download);
                materialIcon.setImageResource(R.drawable.download_gray);
            }

            // This mirrors the episode list tab: a stored handout opens, and otherwise the
            // EpisodeBean is saved and the download starts, with a toast if storage is
            // unavailable.
            materialContainer.setOnClickListener(v -> {
                if (downloaded) {
                    EventLogger.log(40010603L);
                    Analytics.getInstance().logEvent(getContext(), "fb_episode_browse_handouts");
                    openOtherMaterial(episodeId, materialId, courseSet);
                } else {
                    EventLogger.log(40010604L);
                    Analytics.getInstance().logEvent(getContext(), "fb_episode_download_handouts");
                    try {
                        RuntimeExceptionDao<EpisodeBean, Long> episodeDownloadDao = DbHelper.createDao(EpisodeBean.class);
                        EpisodeBean episodeBean = new EpisodeBean();
                        episodeBean.setEpisdoe(episode.getEpisode());
                        episodeBean.setCourseSet(courseSet);
                        episodeDownloadDao.createOrUpdate(episodeBean);

                        MaterialManager.getInstance().download(episodeId, materialId, courseSet);
                    } catch (StorageException e) {
                        Toast.makeText(getContext(), com.live.puzzle.R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Resolves the stored file path and opens it in the current activity. It returns without
     * opening anything on a StorageException or an empty path.
     */
    private void openOtherMaterial(long episodeId, String materialId, String courseSet) {
        final FbActivity activity = AppSession.getInstance().getCurrentActivity();
        Analytics.getInstance().logEvent(activity, "fb_episode_browse_handouts_others");
        String materialUrl;
        try {
            materialUrl = MaterialManager.getInstance().getMaterialPath(episodeId, materialId, courseSet);
        } catch (StorageException e) {
            Toast.makeText(activity, com.live.puzzle.R.string.no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils2.isEmpty(materialUrl)) {
            Navigator.openMaterial(activity, materialUrl);
        }
    }

    /**
     * This uses the same thresholds as the episode list row but changes only the text, not the
     * color. With no watch, or a zero fraction and zero watch times, the result is not watched. A
     * fraction between 0 and 1 gives a percentage of at least 1, and anything else reads as
     * finished.
     */
    private void bindWatchProgress(BaseEpisode.EpisodeWatch watch, TextView watchProgressView) {
        if(watch == null){
            watchProgressView.setText("未观看");
        }
        else if (watch.getWatchedPercent() > 0 && watch.getWatchedPercent() < 1) {
            int percent = (int)(watch.getWatchedPercent() * 100);
            percent = percent < 1 ? 1 : percent;
            watchProgressView.setText(String.format("观看至%s%%", percent));
        } else if (watch.getWatchedPercent() <= 0) {
            if (watch.getWatchedTimes() > 0) {
                watchProgressView.setText("已看完");
            } else {
                watchProgressView.setText("未观看");
            }
        } else {
            watchProgressView.setText("已看完");
        }
    }

    private void openLectureByContentId(ContentEpisode episode, String courseSet) {
        // The current activity is cast to Activity here, while the other navigation calls receive
        // it as returned.
        LectureNavigator.openByContentId((Activity)AppSession.getInstance().getCurrentActivity(), courseSet, episode.getContentId());
    }

    private void openLectureByTitle(ContentEpisode episode, String courseSet) {
        LectureNavigator.openByTitle(AppSession.getInstance().getCurrentActivity(), courseSet, episode.getContentId(), episode.getContentTitle());
    }

    private void openContentDetail(ContentEpisode episode, String courseSet) {
        Navigator.toContentDetail(AppSession.getInstance().getCurrentActivity(), courseSet, episode.getContentId());
    }

    /**
     * Teach channel -1 shows the dialog from EpisodeListActivity and does not play. Otherwise only
     * media type 0 opens the live episode; any other type shows the not-supported toast.
     */
    private void playEpisode(ContentEpisode episode, String courseSet) {
        if(episode.getEpisode().getTeachChannel() == -1){
            AppSession
                    .getInstance()
                    .getCurrentActivity()
                    .getContextDelegate()
                    .showDialog(EpisodeListActivity.XianxiaLiveEpisodeUnavailableDialog.class);
        }
        else {
            if (episode.getEpisode().getMediaType() != 0) {
                ToastUtils2.show(R.string.episode_play_not_support_tip);
            } else {
                Navigator.toLiveEpisode(AppSession.getInstance().getCurrentActivity(), courseSet, episode.getContentId(), episode.getEpisode().getId(), episode.getEpisode().getBizType());
            }
        }
    }

    /**
     * No activity is passed here, unlike the other navigation helpers.
     */
    private void openEpisodeDetail(ContentEpisode episode, String courseSet) {
        Navigator.toEpisodePlayback(courseSet, episode.getContentId(), episode.getEpisode(),
                episode.getContentType(),
                episode.getEpisode().getBizType());
    }
}
