/*
 * Renders one row of a download list for a lecture episode: title, duration, teacher, byte sizes,
 * a progress bar, a speed or status text, and an action or selection icon. The row reads a
 * DownloadLectureItem, which extends the stored download record with speed, downloaded bytes and a
 * selection flag. The numeric status chooses between a finished layout and an in-progress layout.
 * `setSpeed` lets callers refresh only the speed text between full renders. `getActionView`
 * exposes the status icon, which carries the item as its tag.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.module.video.data.MediaMeta;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;

import unnamed.Logger;
import unnamed.FileSizeFormatter;
import unnamed.TimeFormatter;

/**
 * 下载课程单元视图
 */
public class DownloadLectureItemView extends FbLinearLayout {
    @ViewId(R.id.download_size)
    private TextView sizeView;
    @ViewId(R.id.download_speed)
    private TextView speedView;
    @ViewId(R.id.download_progress)
    private ProgressBar downloadProgress;
    @ViewId(R.id.download_status)
    private ImageView statusImage;
    @ViewId(android.support.v4.R.id.title)
    private TextView titleView;
    @ViewId(android.support.v4.R.id.time)
    private TextView timeView;
    @ViewId(R.id.teacher)
    private TextView teacherView;
    @ViewId(R.id.download_select)
    private ImageView selectImageView;


    public DownloadLectureItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.adapter_download_item, this, true);
        Injector.inject(this, this);
    }

    /**
     * Each call recomputes every visible field from the item. editMode hides the status icon and
     * shows a checkbox image in place of the tip icon.
     */
    public void render(DownloadLectureItem item, boolean editMode) {
        Logger.log("DownloadItemView", "render " + item.getStatus());
        Episode episode = item.getEpisodeDetailObj();
        EpisodeMeta meta = item.getVallenixEpisodeMetaObj();
        MediaMeta mediaMeta = null;
        // Media metadata is read only for media types 1 and 2. Other types take their duration and
        // size from the episode or the other metadata.
        if (episode.getMediaType() == 1 || episode.getMediaType() == 2) {
            mediaMeta = item.getMediaEpisodeMetaObj();
        }

        titleView.setText(episode.getTitle());

        // Duration comes from the first source present: media metadata, then episode metadata,
        // then the episode's scheduled end minus start.
        long duration = 0;
        if (null != mediaMeta) {
            // This value is multiplied by 1000 so that it matches the millisecond values used by
            // the other two sources and by `formatDurationMs`.
            duration = mediaMeta.getDuration() * 1000;
        } else if (null != meta) {
            duration = meta.getDurationMs();
        } else {
            duration = episode.getEndTime() - episode.getStartTime();
            if (duration > 432000000L || duration < 0) {
                // 时长超过5天或为负时按3小时显示
                duration = 10800000L;
            }
        }
        timeView.setText(TimeFormatter.formatDurationMs(duration));
        teacherView.setText(episode.getTeacher().getName());

        // Status 2 shows only the total size. The speed, progress bar and status icon are hidden,
        // and the total comes from media metadata when present, otherwise from the episode's
        // offline size.
        if (2 == item.getStatus()) {
            statusImage.setVisibility(GONE);
            speedView.setVisibility(GONE);
            downloadProgress.setVisibility(GONE);
            long totalSize = mediaMeta != null ? mediaMeta.getSize() : episode.getOfflineSizeBytes();
            sizeView.setText(FileSizeFormatter.format(totalSize));
        } else {
            speedView.setVisibility(VISIBLE);
            downloadProgress.setVisibility(VISIBLE);
            long downloaded = item.getDownloadedBytes();
            long total = 0;
            if (mediaMeta != null) {
                total = mediaMeta.getSize();
            } else {
                total = episode.getOfflineSizeBytes();
            }
            // Downloaded bytes are clamped to the total, so the text never reads more than the
            // total and the progress stays at or below 100.
            if (downloaded > total) {
                downloaded = total;
            }
            sizeView.setText(String.format("%s/%s", FileSizeFormatter.format(downloaded), FileSizeFormatter.format(total)));
            if (total == 0) {
                if (item.getEpisodeDetailObj() != null) {
                    total = (mediaMeta != null ? mediaMeta.getSize() : item.getEpisodeDetailObj().getOfflineSizeBytes());
                }
            }
            // A zero total gives 0% instead of dividing by zero. For example, 30 MB downloaded of
            // 120 MB gives 3,000,000,000 / 120,000,000 = 25.
            int progress = total == 0 ? 0 : (int) (downloaded * 100 / total);
            downloadProgress.setProgress(progress);

            // Status 1 shows the pause icon and the live speed, status 0 shows the start icon and
            // a paused label, and status 3 shows the wait icon and a waiting label. Any other
            // status leaves the icon and speed text from the previous render.
            if (1 == item.getStatus()) {
                statusImage.setImageResource(R.drawable.download_pause);
                setSpeed(item.getSpeed());
            } else if (item.getStatus() == 0) {
                statusImage.setImageResource(R.drawable.download_start);
                speedView.setText(R.string.download_status_pause);
            } else if (3 == item.getStatus()) {
                statusImage.setImageResource(R.drawable.download_wait);
                speedView.setText(R.string.download_status_wait);
            }
            // The item is stored on the icon so that a click handler attached through
            // `getActionView` can find which download was tapped.
            statusImage.setTag(item);
            statusImage.setVisibility(editMode ? GONE : VISIBLE);
        }

        if (editMode) {
            selectImageView.setImageResource(item.isSelected() ? com.live.puzzle.R.drawable.checkbox_checked :
                    com.live.puzzle.R.drawable.checkbox_normal);
        } else {
            selectImageView.setImageResource(R.drawable.download_tip);
        }
    }

    public View getActionView() {
        return statusImage;
    }

    public void setSpeed(float speed) {
        speedView.setText(formatSpeed(speed));
    }

    /**
     * The thresholds are strict, so exactly 1024 prints "1024b/s". 1536 prints "1k/s" because the
     * value is truncated, and 3,145,728 prints "3.0m/s".
     */
    private String formatSpeed(float speed) {
        if (speed > 1024 * 1024) {
            return String.format("%.1fm/s", speed * 1.0 / (1024 * 1024));
        } else if (speed > 1024) {
            return String.format("%dk/s", (int) (speed * 1.0 / 1024));
        }
        return String.format("%db/s", (int) speed);
    }


    /**
     * Adds UI-only state to the stored download record. The copy constructor passes six record
     * fields to the parent, while speed, downloaded bytes and selection start at 0 and false.
     */
    public static class DownloadLectureItem extends EpisodeDownloadBean {
        private float speed;
        private long downloadedBytes;
        private boolean selected;

        public DownloadLectureItem() {

        }

        public DownloadLectureItem(EpisodeDownloadBean bean) {
            super(bean.getEpisodeId(), bean.getCourseSet(), bean.getStatus(),
                    bean.getDetail(), bean.getMeta(), bean.getCtime());
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
