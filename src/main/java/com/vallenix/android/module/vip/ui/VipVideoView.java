/*
 * Shows a video for members according to the user's membership of the given course. setVideo reads
 * that membership and rewires the tip and the button each time it is called. A member's button
 * reports onPlay and then opens the video's address, with its token added, in whatever app handles
 * it. Anyone else gets the listener's two member callbacks. setVideo uses the two views that init
 * finds.
 */
package com.vallenix.android.module.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.module.vip.data.UserMemberState;

import unnamed.FeatureManager;

/**
 * A video for members: a member of the video's course gets a play button; anyone else a tip and a
 * button that lead to becoming a member.
 */
public class VipVideoView extends FbLinearLayout {

    /** The video's address and the session token it is played with. */
    public static class VideoInfo {
        /**
         * Sent as the "token" query parameter of the played address.
         */
        private final String token;
        private final String url;

        public VideoInfo(String token, String url) {
            this.token = token;
            this.url = url;
        }
    }

    public interface Listener {
        void onMemberClick();

        void onMemberTipClick();

        void onPlay();
    }

    private TextView tipView;
    private TextView buttonView;

    public VipVideoView(Context context) {
        super(context);
    }

    public VipVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_vip_video, this, true);
        tipView = (TextView) findViewById(R.id.text_vip_video_tip);
        buttonView = (TextView) findViewById(R.id.btn_vip_video);
    }

    /**
     * The listener must be non-null, because each click calls it.
     */
    public void setVideo(final VideoInfo info, int courseId, final Listener listener) {
        // No state known for the course (null) is treated the same as not being a member.
        UserMemberState state = FeatureManager.getInstance().getMemberState(courseId);
        if (state != null && state.isMember()) {
            tipView.setText(R.string.vip_video_member_tip);
            // Clears a tip listener that an earlier non-member call may have left, so a member's
            // tap on the tip does nothing.
            tipView.setOnClickListener(null);
            buttonView.setText(R.string.vip_video_play);
            buttonView.setOnClickListener(v -> {
                listener.onPlay();
                Uri uri = Uri.parse(info.url).buildUpon().appendQueryParameter("token", info.token).build();
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            });
        } else {
            tipView.setText(R.string.vip_video_not_member_tip);
            tipView.setOnClickListener(v -> listener.onMemberTipClick());
            buttonView.setText(R.string.vip_video_be_member);
            buttonView.setOnClickListener(v -> listener.onMemberClick());
        }
    }
}
