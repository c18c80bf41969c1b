/*
 * Renders one selectable episode row in a list of episodes to download. It shows the title, the
 * teacher, a time or duration line and a size, and it tracks a checked flag. An
 * EpisodeDownloadItemState holds the episode, a status and the checked flag. `bind` copies that
 * state into the views, and the checkbox listener writes changes back and reports them to an
 * optional EpisodeDownloadStatusListener. Status 0 means the episode can be selected; any other
 * status shows an end label and keeps the box hidden and unchecked. Media types other than 0 and 1
 * are covered by a mask and cannot be toggled from the row.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

import java.util.HashMap;

import unnamed.Analytics;
import unnamed.FileSizeFormatter;
import unnamed.TimeFormatter;
import unnamed.CollectionUtils;

public class EpisodeDownloadItemView extends FbLinearLayout {
    @ViewId(R.id.checkbox)
    private CheckBox checkBox;

    @ViewId(com.vallenix.android.it.R.id.episode_title)
    private TextView titleView;

    @ViewId(com.vallenix.android.it.R.id.episode_teacher_name)
    private TextView teacherNameView;

    @ViewId(com.vallenix.android.it.R.id.mask)
    private View maskView;

    @ViewId(com.vallenix.android.it.R.id.episode_time)
    private TextView timeView;

    @ViewId(com.vallenix.android.it.R.id.episode_size)
    private TextView sizeView;

    private EpisodeDownloadStatusListener statusListener;

    private EpisodeDownloadItemState itemState;
    /**
     * A click on the row flips the checkbox only while it is visible, so rows with a hidden box
     * ignore taps apart from the analytics event.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Analytics.getInstance().logEvent(getContext(), "episode_list_download_item_click");
            if (checkBox.getVisibility() == VISIBLE) {
                setChecked(!isChecked(), true);
            }
        }
    };

    public EpisodeDownloadItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(com.vallenix.android.it.R.layout.adapter_download_select_item, this,
                true);

        Injector.inject(this, this);

        // This listener only logs. The check toggle itself is done by the CheckBox and handled in
        // the change listener below.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(context, "episode_list_download_checkbox_click");
            }
        });

        // CompoundButton calls this whenever the checked state changes, including changes made in
        // code. itemState must therefore be bound before any programmatic change.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemState.setChecked(isChecked);
                notifyStatusChanged();
            }
        });
    }

    public void bind(EpisodeDownloadItemState state) {
        this.itemState = state;
        Episode episode = state.getEpisode();
        titleView.setText(episode.getTitle());
        String teacherName = episode.getTeacher() != null ? episode.getTeacher().getName() : "";
        teacherNameView.setText(teacherName);
        // Type 0 shows the scheduled start–end range, types 1 and 2 show a duration, and any other
        // type shows an empty line.
        switch (episode.getMediaType()) {
            case 0:
                timeView.setText(TimeFormatter.formatTimeRange(episode
                        .getStartTime(), episode.getEndTime()));
                break;
            case 1:
            case 2:
                timeView.setText(String.format("时长%s", TimeFormatter
                        .formatDuration(episode.getDuration())));
                break;
            default:
                timeView.setText("");
        }
        // A per-media size, when present, replaces the offline size, picked by key in the order 2,
        // 1, 3, 0. For example, with sizes {1: 50 MB, 3: 80 MB}, 50 MB is shown.
        long size = state.getEpisode().getOfflineSizeBytes();
        HashMap<Integer, Long> sizes = state.getEpisode().getMediaSizes();
        if (!CollectionUtils.isEmpty(sizes)) {
            if (sizes.containsKey(2)) {
                size = sizes.get(2);
            } else if (sizes.containsKey(1)) {
                size = sizes.get(1);
            } else if (sizes.containsKey(3)) {
                size = sizes.get(3);
            } else if (sizes.containsKey(0)) {
                size = sizes.get(0);
            }
        }
        // A size of 0 leaves the size line blank instead of printing a zero size.
        if (size == 0) {
            sizeView.setText("");
        } else {
            sizeView.setText(FileSizeFormatter.format(size));
        }
        if (state.getStatus() == 0) {
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(state.isChecked());
        } else {
            checkBox.setVisibility(INVISIBLE);
            // The state is cleared without the explicit notify. The change listener still fires if
            // the box was checked.
            setChecked(false, false);
            sizeView.setText(com.vallenix.android.it.R.string.download_status_end);
        }
        setTag(state);
        // Only types 0 and 1 get the row click listener. Masked rows also hide the checkbox, which
        // overrides the visibility set just above.
        if (episode.getMediaType() != 0
                && episode.getMediaType() != 1) {
            maskView.setVisibility(VISIBLE);
            checkBox.setVisibility(INVISIBLE);
        } else {
            maskView.setVisibility(GONE);
            setOnClickListener(itemClickListener);
        }
    }

    public void setStatusListener(EpisodeDownloadStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * notify=false skips only the direct call here. Listeners can still be told through the
     * checkbox's change listener when the value actually changes.
     */
    public void setChecked(boolean checked, boolean notify) {
        checkBox.setChecked(checked);
        itemState.setChecked(checked);
        if (notify) {
            notifyStatusChanged();
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    private void notifyStatusChanged() {
        if (statusListener != null) {
            statusListener.onStatusChanged(EpisodeDownloadItemView.this);
        }
    }

    /**
     * A new state starts at status 0 and unchecked, so its row is selectable until the status is
     * changed.
     */
    public static class EpisodeDownloadItemState {
        private int status = 0;
        private boolean checked = false;
        private Episode episode;

        public EpisodeDownloadItemState(Episode episode) {
            this.episode = episode;
        }

        public Episode getEpisode() {
            return episode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

    }

    public static interface EpisodeDownloadStatusListener {
        void onStatusChanged(EpisodeDownloadItemView view);
    }
}
