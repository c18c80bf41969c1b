/*
 * Renders one selectable row in a list of favorite episodes, showing the title, the teacher's name
 * and avatar, and the scheduled time range. An EpisodeFavoriteItemState holds the episode, a
 * status and a checked flag. `bind` copies that state into the views, and the checkbox listener
 * writes changes back and reports them to an optional EpisodeFavoriteStatusListener. Only status 0
 * shows the checkbox; any other status hides it and forces the state to unchecked.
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
import com.vallenix.android.it.R;
import com.joooonho.SelectableRoundedImageView;

import unnamed.Analytics;
import unnamed.ImageUrlUtils;
import unnamed.TimeFormatter;
import unnamed.ImageLoader;

public class EpisodeFavoriteItemView extends FbLinearLayout {
    @ViewId(com.live.puzzle.R.id.checkbox)
    private CheckBox checkBox;

    @ViewId(R.id.episode_title)
    private TextView titleView;

    @ViewId(R.id.episode_teacher_name)
    private TextView teacherNameView;

    @ViewId(R.id.episode_teacher_avatar)
    private SelectableRoundedImageView avatarImageView;

    @ViewId(R.id.episode_time)
    private TextView timeView;

    private EpisodeFavoriteStatusListener statusListener;

    private EpisodeFavoriteItemState itemState;
    /**
     * The row toggles the checkbox only while it is visible. The analytics event names are the
     * same ones the download list logs.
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

    public EpisodeFavoriteItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.adapter_favorite_select_item, this,
                true);

        Injector.inject(this, this);

        // This listener only logs. The toggle itself is handled by the CheckBox and the change
        // listener below.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(context, "episode_list_download_checkbox_click");
            }
        });

        // CompoundButton calls this whenever the checked state changes, including changes made in
        // code, so itemState must be bound before the box is changed.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemState.setChecked(isChecked);
                notifyStatusChanged();
            }
        });
    }

    public void bind(EpisodeFavoriteItemState state) {
        this.itemState = state;
        Episode episode = state.getEpisode();
        titleView.setText(episode.getTitle());
        String teacherName = "";
        // The avatar is loaded only when a teacher is present. Otherwise the image view is
        // cleared.
        if (episode.getTeacher() != null) {
            ImageLoader.load(avatarImageView, ImageUrlUtils.getAvatarUrl(episode.getTeacher().getAvatar()));
            teacherName = episode.getTeacher().getName();
        } else {
            avatarImageView.setImageDrawable(null);
        }
        teacherNameView.setText(teacherName);
        // The time range is shown for every media type, unlike the download row, which switches on
        // media type.
        timeView.setText(TimeFormatter.formatTimeRange(episode
                .getStartTime(), episode.getEndTime()));

        // Every bound row gets the same click listener, so tapping anywhere on a row with a
        // visible checkbox toggles it.
        setOnClickListener(itemClickListener);
        if (state.getStatus() == 0) {
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(state.isChecked());
        } else {
            // INVISIBLE keeps the checkbox's space, so hidden and visible rows stay aligned.
            checkBox.setVisibility(INVISIBLE);
            setChecked(false, false);
        }
        setTag(state);
    }

    public void setStatusListener(EpisodeFavoriteStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * notify=false skips only this direct call. The checkbox's change listener still notifies when
     * the value actually changes.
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
            statusListener.onStatusChanged(EpisodeFavoriteItemView.this);
        }
    }

    /**
     * A new state starts at status 0 and unchecked, so its row shows a checkbox until the status
     * is changed.
     */
    public static class EpisodeFavoriteItemState {
        private int status = 0;
        private boolean checked = false;
        private Episode episode;

        public EpisodeFavoriteItemState(Episode episode) {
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

    /**
     * Called with the row view after each checked-state change, so the listener can read the row's
     * tag to get its state.
     */
    public static interface EpisodeFavoriteStatusListener {
        void onStatusChanged(EpisodeFavoriteItemView view);
    }
}
