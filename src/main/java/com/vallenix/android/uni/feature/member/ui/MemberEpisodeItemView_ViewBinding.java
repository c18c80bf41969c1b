/*
 * Connects MemberEpisodeItemView's child-view fields to the views in its inflated layout, and
 * releases them again. The constructor stores the target, then looks up each field's view by id
 * inside source, together with the class expected for that field. unbind sets all fourteen fields
 * to null and then drops the target. The constructor must therefore run first, and unbind may run
 * only once.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.ui.RatingBar;

import unnamed.ViewFinder;

public class MemberEpisodeItemView_ViewBinding<T extends MemberEpisodeItemView> implements Unbinder {
    protected T target;

    @UiThread
    public MemberEpisodeItemView_ViewBinding(T target, View source) {
        this.target = target;

        // The member tag view is requested with the MemberTagFlowLayout class, which matches the
        // field's declared type, rather than a plain ViewGroup.
        target.memberTagView = ViewFinder.bindView(source, R.id.member_tag, "field 'memberTagView'", MemberTagFlowLayout.class);
        target.episodeNameView = ViewFinder.bindView(source, R.id.episode_name, "field 'episodeNameView'", TextView.class);
        target.playBtn = ViewFinder.bindView(source, R.id.play_btn, "field 'playBtn'", ImageView.class);
        target.watchProgressView = ViewFinder.bindView(source, R.id.watch_progress, "field 'watchProgressView'", TextView.class);
        target.scoreInfoGroup = ViewFinder.bindView(source, R.id.score_info_group, "field 'scoreInfoGroup'", ViewGroup.class);
        target.episodeScoreBar = ViewFinder.bindView(source, R.id.episode_score_bar, "field 'episodeScoreBar'", RatingBar.class);
        target.episodeScoreView = ViewFinder.bindView(source, R.id.episode_score, "field 'episodeScoreView'", TextView.class);
        target.teacherContainer = ViewFinder.bindView(source, R.id.teacher_container, "field 'teacherContainer'", ViewGroup.class);
        target.teacherAvatarView = ViewFinder.bindView(source, R.id.avatar, "field 'teacherAvatarView'", ImageView.class);
        target.teacherNameView = ViewFinder.bindView(source, R.id.teacher_name, "field 'teacherNameView'", TextView.class);
        target.materialContainer = ViewFinder.bindView(source, R.id.material_container, "field 'materialContainer'", ViewGroup.class);
        target.materialIconView = ViewFinder.bindView(source, R.id.episode_material_icon, "field 'materialIconView'", ImageView.class);
        target.materialDescView = ViewFinder.bindView(source, R.id.episode_material_desc, "field 'materialDescView'", TextView.class);
        target.commentView = ViewFinder.bindView(source, R.id.comment, "field 'commentView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which finds the target already cleared and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.memberTagView = null;
        target.episodeNameView = null;
        target.playBtn = null;
        target.watchProgressView = null;
        target.scoreInfoGroup = null;
        target.episodeScoreBar = null;
        target.episodeScoreView = null;
        target.teacherContainer = null;
        target.teacherAvatarView = null;
        target.teacherNameView = null;
        target.materialContainer = null;
        target.materialIconView = null;
        target.materialDescView = null;
        target.commentView = null;

        // Dropping the target last is what makes a repeated unbind fail the check above.
        this.target = null;
    }
}
