/*
 * Fills one episode row from an Episode and keeps clicks on its comment and material tabs routed
 * to an EpisodeActionListener. bind sets every visibility, text and listener on each call, so a
 * recycled row keeps nothing from the episode it showed before. The tab and episodeStatus
 * arguments change what appears: tab 1 hides progress, score and the downloaded badge and disables
 * comments. When a handout is not yet stored, tapping the material tab first saves an EpisodeBean
 * row and then asks MaterialManager to download it. EpisodeActionHandler is one listener; it opens
 * the evaluation screen or the stored handout file.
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

import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.android.ui.RatingBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import unnamed.StorageException;
import unnamed.ToastUtils2;
import unnamed.Stats;
import unnamed.Analytics;
import unnamed.Navigator;
import unnamed.UrlHelper;
import unnamed.ImageHelper;
import unnamed.MaterialManager;
import unnamed.TimeFormatter;
import unnamed.StringUtils2;

public class EpisodeListItemView extends FbLinearLayout {
    @ViewId(R.id.episode_title)
    TextView titleView;
    @ViewId(R.id.episode_time)
    TextView timeView;
    @ViewId(R.id.episode_score_bar)
    RatingBar scoreBar;
    @ViewId(R.id.episode_score_text)
    TextView scoreTextView;
    @ViewId(R.id.watch_progress)
    TextView watchProgressView;
    @ViewId(R.id.episode_item_progress_area)
    ViewGroup progressArea;
    @ViewId(R.id.episode_mask)
    View maskView;
    @ViewId(R.id.episode_downloaded_status)
    View downloadedStatusView;
    @ViewId(R.id.episode_teacher_avatar)
    ImageView avatarImageView;
    @ViewId(R.id.episode_teacher_name)
    TextView teacherNameView;
    @ViewId(R.id.score_info_group)
    ViewGroup scoreInfoGroup;
    @ViewId(R.id.episode_comment_tab)
    View commentTab;
    @ViewId(R.id.episode_comment_tab_desc)
    TextView commentNumView;
    @ViewId(R.id.episode_comment_tab_mask)
    View commentMaskView;
    @ViewId(R.id.episode_material_tab)
    View materialTab;
    @ViewId(R.id.episode_material_tab_icon)
    ImageView materialStatusIcon;
    @ViewId(R.id.episode_material_tab_desc)
    TextView materialStatusView;
    @ViewId(R.id.episode_material_tab_mask)
    View materialMaskView;
    @ViewId(R.id.episode_item_divider)
    View dividerView;

    @ViewId(R.id.tag_xianxia)
    private ImageView tagXianXia;

    public EpisodeListItemView(Context context) {
        super(context);
    }

    public EpisodeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.episode_item_view, this, true);
        Injector.inject(this, this);
    }

    /**
     * The only integer values acted on are tab 1 and episodeStatus 2; any other tab takes the
     * default branches, and any other episodeStatus hides the downloaded badge. courseSet is not
     * used for display; it is passed through to the material lookup and download.
     */
    public void bind(String courseSet, final Episode episode, int tab, int episodeStatus, boolean isLastItem,
                     final EpisodeActionListener listener) {

        // A missing teacher clears the avatar and name instead of leaving them alone, so a reused
        // row does not keep the previous episode's teacher.
        if (episode.getTeacher() != null) {
            ImageHelper.loadImage(avatarImageView, UrlHelper.getAvatarUrl(episode.getTeacher().getAvatar()));
            teacherNameView.setText(episode.getTeacher().getName());
        } else {
            avatarImageView.setImageDrawable(null);
            teacherNameView.setText("");
        }
        titleView.setText(episode.getTitle());
        // Media type 0 shows a start–end range; 1 and 2 show the duration after a fixed prefix;
        // any other type empties the text.
        switch (episode.getMediaType()) {
            case 0:
                timeView.setText(TimeFormatter.formatTimeRange(episode.getStartTime(), episode.getEndTime()));
                break;

            case 1:
            case 2:
                timeView.setText(String.format("时长%s", TimeFormatter.formatDuration(episode.getDuration())));
                break;

            default:
                timeView.setText("");
        }

        // With no stats the score is 0. The bar gets half the value and the text gets the full
        // value to one decimal: 8.6 gives a bar score of 4.3 and the text "8.6分".
        float score = episode.getEpisodeStat() != null ? episode.getEpisodeStat().getAvgScore() : 0f;
        scoreBar.setScore(score / 2);
        scoreTextView.setText(String.format("%.1f分", score));

        // This logging only records progress for stats and does not affect what is shown.
        BaseEpisode.EpisodeWatch watch = episode.getEpisodeWatch();
        if (watch == null) {
            Stats.getInstance().log("GetWatchProgress", null, "episodeId:" + episode.getId() +
                    " no progress");
        } else {
            Stats.getInstance().log("GetWatchProgress", null, "episodeId:" + episode.getId() +
                    " progress:" + watch.getWatchedPercent() + " watchTimes:" + watch.getWatchedTimes());
        }
        // Reset to VISIBLE first, since an earlier bind with tab 1 may have set it to GONE.
        watchProgressView.setVisibility(View.VISIBLE);
        if (1 == tab) {
            watchProgressView.setVisibility(View.GONE);
        } else {
            if (episode.getEpisodeWatch() == null) {
                watchProgressView.setText("未观看");
                watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.blue_default));
            } else if (episode.getEpisodeWatch().getWatchedPercent() > 0 && episode.getEpisodeWatch().getWatchedPercent() < 1) {
                int percent = (int) (episode.getEpisodeWatch().getWatchedPercent() * 100);
                // Truncation can give 0 for a very small fraction, such as 0.004, so it is raised
                // to 1 and partial progress never reads 0%.
                if (percent < 1) {
                    percent = 1;
                }
                watchProgressView.setText(String.format("观看至%s%%", percent));
                watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
            } else if (episode.getEpisodeWatch().getWatchedPercent() <= 0) {
                if (episode.getEpisodeWatch().getWatchedTimes() > 0) {
                    watchProgressView.setText("已看完");
                    watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
                } else {
                    watchProgressView.setText("未观看");
                    watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.blue_default));
                }
            } else {
                // The remaining case is a fraction of 1 or more, which is always shown as
                // finished.
                watchProgressView.setText("已看完");
                watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
            }
        }

        // Defaults for the mask and progress area are restored before the tab branch, which may
        // override them.
        maskView.setVisibility(View.GONE);
        progressArea.setVisibility(View.VISIBLE);
        if (1 == tab) {
            downloadedStatusView.setVisibility(View.GONE);
            scoreInfoGroup.setVisibility(View.GONE);
            // In tab 1, play status 0 covers the row with the mask and hides the progress area.
            if (episode.getPlayStatus() == 0) {
                maskView.setVisibility(View.VISIBLE);
                progressArea.setVisibility(View.GONE);
            }
        } else {
            scoreInfoGroup.setVisibility(View.VISIBLE);
            // The downloaded badge depends only on the episodeStatus argument, not on the episode
            // itself.
            if (2 == episodeStatus) {
                downloadedStatusView.setVisibility(View.VISIBLE);
            } else {
                downloadedStatusView.setVisibility(View.GONE);
            }
        }

        bindCommentTab(episode, tab, listener);
        bindMaterialTab(courseSet, episode, tab, listener);

        // The last item in the list drops its divider.
        if (isLastItem) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        // Only teach channel -1 shows the tagXianXia image; every other value hides it.
        if(episode.getTeachChannel() == -1){
            tagXianXia.setVisibility(VISIBLE);
        }
        else{
            tagXianXia.setVisibility(GONE);
        }
    }

    /**
     * In tab 1 the comment tab is disabled and masked, and it gets the shared listener from
     * ToastUtils2. Otherwise it is enabled and shows the comment count, or the no-comment string
     * when the count is 0. The stats count is used as given, and a missing stats object counts as
     * 0.
     */
    private void bindCommentTab(Episode episode, int tab, final EpisodeActionListener listener) {
        int count = 0;
        if (1 == tab) {
            commentNumView.setText(R.string.episode_no_comment_tip);
            commentMaskView.setVisibility(View.VISIBLE);
            commentTab.setOnClickListener(ToastUtils2.disabledClickListener);
            commentTab.setEnabled(false);
        } else {
            commentTab.setEnabled(true);
            commentMaskView.setVisibility(View.GONE);
            if (episode.getEpisodeStat() != null) {
                count = episode.getEpisodeStat().getCount();
            }

            if (count == 0) {
                commentNumView.setText(R.string.episode_no_comment_tip);
            } else {
                // The count is turned into a String here, because setText(int) would read the
                // number as a resource id.
                commentNumView.setText("" + count);
            }
            commentTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked when the tab is clicked, so a null listener makes
                    // the click do nothing.
                    if (listener != null) {
                        listener.onEvaluateClick(episode);
                    }
                }
            });
        }
    }

    /**
     * An empty material id masks and disables the tab and returns early. Otherwise the tab shows
     * open or download, based on MaterialManager's answer at bind time. That answer is captured in
     * downloaded, so the label and click behavior stay fixed until bind runs again, even after a
     * download finishes.
     */
    private void bindMaterialTab(String courseSet, final Episode episode, final int tab, final EpisodeActionListener listener) {
        final String materialId = episode.getMaterialId();
        if (StringUtils2.isEmpty(materialId)) {
            materialMaskView.setVisibility(View.VISIBLE);
            materialTab.setEnabled(false);
            // An empty listener replaces any listener left from an earlier bind, so a reused row
            // cannot act on another episode's handout.
            materialTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            materialStatusView.setText(R.string.episode_material_none_tip);
            materialStatusIcon.setImageResource(R.drawable.episode_material);
            return;
        } else {
            // INVISIBLE hides the mask but keeps its layout space.
            materialMaskView.setVisibility(View.INVISIBLE);
            materialTab.setEnabled(true);
        }

        final long episodeId = episode.getId();
        final boolean downloaded = MaterialManager.getInstance().isDownloaded(episodeId, materialId, courseSet);
        if (downloaded) {
            materialStatusView.setText(R.string.episode_material_open);
            materialStatusIcon.setImageResource(R.drawable.episode_material);
        } else {
            materialStatusView.setText(R.string.episode_material_download);
            materialStatusIcon.setImageResource(R.drawable.download_gray);
        }

        materialTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored handout is passed to the listener along with the captured ids.
                // Otherwise the episode is saved through the DAO and then the download starts. A
                // StorageException from either step shows the no-SD-card toast.
                if (downloaded) {
                    Analytics.getInstance().logEvent(getContext(), "fb_episode_browse_handouts");
                    if (listener != null) {
                        listener.onMaterialClick(episodeId, materialId, courseSet);
                    }
                } else {
                    Analytics.getInstance().logEvent(getContext(), "fb_episode_download_handouts");
                    try {
                        // These locals shadow the captured values and re-read them from the
                        // episode when the tab is clicked.
                        String materialId = episode.getMaterialId();
                        long episodeId = episode.getId();
                        RuntimeExceptionDao<EpisodeBean, Long> episodeDownloadDao = DbHelper.createDao(EpisodeBean.class);
                        EpisodeBean episodeBean = new EpisodeBean();
                        episodeBean.setEpisdoe(episode);
                        episodeBean.setCourseSet(courseSet);
                        // createOrUpdate writes the bean whether or not a row already exists, so
                        // tapping twice does not fail on a duplicate.
                        episodeDownloadDao.createOrUpdate(episodeBean);

                        MaterialManager.getInstance().download(episodeId, materialId, courseSet);
                    } catch (StorageException e) {
                        Toast.makeText(getContext(), com.live.puzzle.R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Holds the activity and a course set given at construction. onEvaluateClick uses that stored
     * courseSet, while onMaterialClick uses the courseSet passed in with the click.
     */
    public static class EpisodeActionHandler implements EpisodeActionListener {
        String courseSet;
        Activity activity;

        public EpisodeActionHandler(Activity activity, String courseSet) {
            this.activity = activity;
            this.courseSet = courseSet;
        }

        @Override
        public void onEvaluateClick(BaseEpisode episode) {
            Navigator.toEpisodeEvaluation(activity, courseSet, episode, true);
            Analytics.getInstance().logEvent(activity, "fb_episode_browse_evaluate");
        }

        @Override
        public void onMaterialClick(long episodeId, String materialId, String courseSet) {
            Analytics.getInstance().logEvent(activity, "fb_episode_browse_handouts_others");
            String materialUrl;
            // getMaterialPath can throw StorageException; in that case a toast is shown and
            // nothing opens. An empty path also opens nothing.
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
    }

    /**
     * Callbacks from the two tabs. The material callback fires only for a handout already reported
     * as downloaded.
     */
    public interface EpisodeActionListener {
        void onMaterialClick(long episodeId, String materialId, String courseSet);
        void onEvaluateClick(BaseEpisode episode);
    }
}
