/*
 * Binds the question activity's view fields to the views of an inflated layout, then clears them
 * again. The constructor looks up each view by id through ViewFinder, requires it to be present
 * and of the given class, and assigns it to the target's package-visible field. The string passed
 * with each lookup names the field being bound. unbind nulls those same twelve fields and drops
 * the target reference, so the binding works for exactly one bind/unbind cycle.
 */
package com.vallenix.android.uni.feature.pk.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;
import com.vallenix.android.module.pk.ui.PkScoreBar;
import com.vallenix.android.ui.NumberAnimTextView;

import unnamed.ViewFinder;

public class PkQuestionActivity_ViewBinding<T extends PkQuestionActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared at the end of unbind. A null value marks the bindings as
     * already released.
     */
    protected T target;

    @UiThread
    public PkQuestionActivity_ViewBinding(T target, View source) {
        // The target is stored before any lookup, so unbind can reach it later. A lookup that
        // fails throws from the constructor, and the fields after it stay unassigned.
        this.target = target;

        target.leftAvatarView = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_info_left_avatar, "field 'leftAvatarView'", ImageView.class);
        target.leftNameView = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_info_left_name, "field 'leftNameView'", TextView.class);
        target.leftScoreView = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_info_left_score, "field 'leftScoreView'", NumberAnimTextView.class);
        target.rightAvatarView = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_info_right_avatar, "field 'rightAvatarView'", ImageView.class);
        target.rightNameView = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_info_right_name, "field 'rightNameView'", TextView.class);
        target.rightScoreView = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_info_right_score, "field 'rightScoreView'", NumberAnimTextView.class);
        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.timeView = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_time, "field 'timeView'", TextView.class);
        target.scoreBar = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_score_rate_bar, "field 'scoreBar'", PkScoreBar.class);
        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_viewpager, "field 'viewPager'", ViewPager.class);
        // This is the only view here looked up without a class, so incrScoreContainer is bound as
        // a plain View. Its text lives in incrScoreView on the next line.
        target.incrScoreContainer = ViewFinder.findRequiredView(source, R.id.pk_question_score_incr_container, "field 'incrScoreContainer'");
        target.incrScoreView = ViewFinder.findRequiredViewAsType(source, R.id.pk_question_score_incr_text, "field 'incrScoreView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound field lets the activity drop its references to the layout's views.
        // Any field bound in the constructor needs a matching line here.
        target.leftAvatarView = null;
        target.leftNameView = null;
        target.leftScoreView = null;
        target.rightAvatarView = null;
        target.rightNameView = null;
        target.rightScoreView = null;
        target.titleBar = null;
        target.timeView = null;
        target.scoreBar = null;
        target.viewPager = null;
        target.incrScoreContainer = null;
        target.incrScoreView = null;

        // Cleared last, so the guard above rejects any later call.
        this.target = null;
    }
}
