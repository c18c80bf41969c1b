/*
 * Renders one member episode row: title, member tags, rating, watch progress, teacher, handout
 * material and comment count. init inflates the row layout and binds the child views, which bind
 * then fills from a MemberEpisode. When the episode or its detail is null, bind does nothing and
 * the row keeps its previous content. The handout area reads the download state from
 * MaterialManager at bind time. A click on it either opens the stored file, or records the episode
 * in the local database and starts the download, gated by an optional DownloadChecker.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.uni.feature.member.data.MemberEpisode;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MaterialManager;
import unnamed.Navigator;
import unnamed.StorageException;
import unnamed.StringUtils2;
import unnamed.UrlUtils;

public class MemberEpisodeItemView extends FbLinearLayout {
    @BindView(R.id.comment)
    TextView commentView;
    @BindView(R.id.episode_name)
    TextView episodeNameView;
    @BindView(R.id.episode_score_bar)
    RatingBar episodeScoreBar;
    @BindView(R.id.episode_score)
    TextView episodeScoreView;
    @BindView(R.id.material_container)
    ViewGroup materialContainer;
    @BindView(R.id.episode_material_desc)
    TextView materialDescView;
    @BindView(R.id.episode_material_icon)
    ImageView materialIconView;
    @BindView(R.id.member_tag)
    MemberTagFlowLayout memberTagView;
    @BindView(R.id.play_btn)
    ImageView playBtn;
    @BindView(R.id.score_info_group)
    ViewGroup scoreInfoGroup;
    @BindView(R.id.avatar)
    ImageView teacherAvatarView;
    @BindView(R.id.teacher_container)
    ViewGroup teacherContainer;
    @BindView(R.id.teacher_name)
    TextView teacherNameView;
    @BindView(R.id.watch_progress)
    TextView watchProgressView;

    /**
     * Consulted on every handout click; if the checker passed to bind is null, every click goes
     * through.
     */
    public interface DownloadChecker {
        boolean canDownload();
    }

    public MemberEpisodeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MemberEpisodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberEpisodeItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_item_member_episode, this, true);
        ButterKnife.bind(this);
    }

    /**
     * courseSet is passed on as the course-set key for the material lookup and for the comment
     * screen.
     */
    public void bind(MemberEpisode episode, String courseSet, DownloadChecker downloadChecker) {
        if (episode != null && episode.getEpisodeDetail() != null) {
            Episode episodeData = episode.getEpisodeDetail();
            this.memberTagView.setTags(episode.getValidMemberInfos());
            this.episodeNameView.setText(episodeData.getTitle());
            // Missing stats count as a score of 0. The bar gets half the score: an average of 8.6
            // puts 4.3 on the bar and "8.6分" in the text.
            float score = episodeData.getEpisodeStat() == null ? 0.0f : episodeData.getEpisodeStat().getAvgScore();
            this.episodeScoreBar.setScore(score / 2.0f);
            this.episodeScoreView.setText(String.format("%.1f分", new Object[]{Float.valueOf(score)}));
            // Play status 0 hides progress here. The play-status block below sets the final
            // visibility.
            if (episodeData.getPlayStatus() == 0) {
                this.watchProgressView.setVisibility(GONE);
            } else if (episodeData.getEpisodeWatch() == null) {
                this.watchProgressView.setText("未观看");
                this.watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.blue_default));
            } else if (episodeData.getEpisodeWatch().getWatchedPercent() > 0.0d && episodeData.getEpisodeWatch().getWatchedPercent() < 1.0d) {
                // Partial progress is shown as a whole percent, truncated and then raised to at
                // least 1: 0.004 gives 1% and 0.537 gives 53%.
                int percentInt = (int) (episodeData.getEpisodeWatch().getWatchedPercent() * 100.0d);
                if (percentInt < 1) {
                    percentInt = 1;
                }
                this.watchProgressView.setText(String.format("观看至%s%%", new Object[]{Integer.valueOf(percentInt)}));
                this.watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
            } else if (episodeData.getEpisodeWatch().getWatchedPercent() > 0.0d) {
                this.watchProgressView.setText("已看完");
                this.watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
            } else if (episodeData.getEpisodeWatch().getWatchedTimes() > 0) {
                this.watchProgressView.setText("已看完");
                this.watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
            } else {
                this.watchProgressView.setText("未观看");
                this.watchProgressView.setTextColor(getResources().getColor(com.live.puzzle.R.color.blue_default));
            }
            // With no teacher the whole teacher block is hidden. Otherwise the avatar is
            // center-cropped, with the logo used as both placeholder and error image.
            if (episodeData.getTeacher() == null) {
                this.teacherContainer.setVisibility(GONE);
            } else {
                this.teacherContainer.setVisibility(VISIBLE);
                ImageLoader.with(this).load(UrlUtils.toUrl(episodeData.getTeacher().getAvatar())).options(new ImageOptions().centerCrop().placeholder(R.drawable.logo).error(R.drawable.logo)).into(this.teacherAvatarView);
                this.teacherNameView.setText(episodeData.getTeacher().getName());
            }
            // Status 0 hides the score, play button and progress. Status 1 shows the play button
            // and progress but not the score. Any other value shows all three.
            if (episodeData.getPlayStatus() == 0) {
                this.scoreInfoGroup.setVisibility(GONE);
                this.playBtn.setVisibility(GONE);
                this.watchProgressView.setVisibility(GONE);
            } else if (episodeData.getPlayStatus() == 1) {
                this.scoreInfoGroup.setVisibility(GONE);
                this.playBtn.setVisibility(VISIBLE);
                this.watchProgressView.setVisibility(VISIBLE);
            } else {
                this.scoreInfoGroup.setVisibility(VISIBLE);
                this.playBtn.setVisibility(VISIBLE);
                this.watchProgressView.setVisibility(VISIBLE);
            }
            bindMaterial(courseSet, episodeData, downloadChecker);
            bindComment(courseSet, episodeData);
        }
    }

    /**
     * shortCode is the course-set string from bind; the click opens the comment screen for this
     * episode with its biz type.
     */
    private void bindComment(final String shortCode, final Episode episode) {
        this.commentView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Navigator.openComment(MemberEpisodeItemView.this.getContext(), shortCode, episode, true, episode.getBizType());
            }
        });
        // A missing stat or a count of zero or less shows the no-comment tip; otherwise the raw
        // count is shown.
        if (episode.getEpisodeStat() == null || episode.getEpisodeStat().getCount() <= 0) {
            this.commentView.setText(R.string.episode_no_comment_tip);
        } else {
            this.commentView.setText(String.valueOf(episode.getEpisodeStat().getCount()));
        }
    }

    /**
     * ke is the course-set key; together with the episode id and material id it identifies the
     * handout in MaterialManager.
     */
    private void bindMaterial(final String ke, final Episode episode, final DownloadChecker downloadChecker) {
        final String materialId = episode.getMaterialId();
        // With no material id the handout area is hidden and no listener is set.
        if (StringUtils2.isEmpty(materialId)) {
            this.materialContainer.setVisibility(GONE);
            return;
        }
        final long episodeId = episode.getId();
        this.materialContainer.setVisibility(VISIBLE);
        this.materialContainer.setEnabled(true);
        // Download state is read once here and decides both the open-or-download label and the
        // icon.
        boolean isDownLoaded = MaterialManager.getInstance().isDownloaded(episodeId, materialId, ke);
        if (isDownLoaded) {
            this.materialDescView.setText(R.string.episode_material_open);
            this.materialIconView.setImageResource(R.drawable.member_view_material);
        } else {
            this.materialDescView.setText(R.string.episode_material_download);
            this.materialIconView.setImageResource(R.drawable.member_download_material);
        }
        // Captured at bind time: if the download finishes later, clicks still take the download
        // branch until the row is bound again.
        final boolean downloaded = isDownLoaded;
        this.materialContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The click does nothing when the checker refuses.
                if (downloadChecker == null || downloadChecker.canDownload()) {
                    String path;
                    if (downloaded) {
                        Analytics.getInstance().logEvent(MemberEpisodeItemView.this.getContext(), "fb_episode_browse_handouts");
                        Analytics.getInstance().logEvent(MemberEpisodeItemView.this.getContext(), "fb_episode_browse_handouts_others");
                        try {
                            MaterialManager.getInstance();
                            // A StorageException while resolving the path shows the no-SD-card
                            // toast and stops; an empty path leaves the click without effect.
                            path = MaterialManager.getFilePath(episodeId, materialId, ke);
                        } catch (StorageException e) {
                            ToastUtils.showShort(MemberEpisodeItemView.this.getResources().getString(com.live.puzzle.R.string.no_sdcard));
                            return;
                        }
                        if (!StringUtils2.isEmpty(path)) {
                            Navigator.openFile(AppSession.getInstance().getCurrentActivity(), path);
                            return;
                        }
                        return;
                    }
                    Analytics.getInstance().logEvent(MemberEpisodeItemView.this.getContext(), "fb_episode_download_handouts");
                    String materialId = episode.getMaterialId();
                    long episodeId = episode.getId();
                    // The episode and its course set are saved or updated in the local episode
                    // table before the download starts. A StorageException anywhere in this block
                    // shows the no-SD-card toast.
                    try {
                        RuntimeExceptionDao episodeDao = DbHelper.createDao(EpisodeBean.class);
                        EpisodeBean bean = new EpisodeBean();
                        bean.setEpisdoe(episode);
                        bean.setCourseSet(ke);
                        episodeDao.createOrUpdate(bean);
                        MaterialManager.getInstance().startDownload(episodeId, materialId, ke);
                    } catch (StorageException e2) {
                        ToastUtils.showShort(MemberEpisodeItemView.this.getResources().getString(com.live.puzzle.R.string.no_sdcard));
                    }
                }
            }
        });
    }
}
