/*
 * Provides a pull-to-refresh header that inflates a 45dp-high layout holding a progress image,
 * which starts hidden. Of the overridden callbacks, only the state-change one does work. It shows
 * the image once the pull reaches ReleaseToRefresh, spins it while Refreshing, and stops and hides
 * it on RefreshFinish or None. The rotation animator is built on the first refresh and reused
 * after that.
 */
package com.vallenix.android.module.home.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallenix.android.it.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import unnamed.ToastUtils2;
import unnamed.cwq;
import unnamed.cws;
import unnamed.cwt;

/**
 * 首页下拉刷新
 */

public class HomePullRefreshHeader extends RelativeLayout implements cwq {
    private ImageView progressView;
    /**
     * Stays null until the first Refreshing state creates it.
     */
    ObjectAnimator rotateAnimator;

    public HomePullRefreshHeader(Context context) {
        this(context, null);
    }

    public HomePullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePullRefreshHeader(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the layout root's own size attributes, so the size
        // comes only from the addView call below.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.home_pull_refresh_header, null);
        progressView = (ImageView) rootView.findViewById(R.id.home_pull_refresh_progress);
        progressView.setVisibility(GONE);
        // Full width, and a 45dp height converted to pixels.
        addView(rootView, LayoutParams.MATCH_PARENT,
                ToastUtils2.dp2px(45));
    }

    @NonNull
    @Override
    public View getView() {
        // The header's view is this layout itself.
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return null;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void a(@NonNull cws refreshKernel,
            int height, int maxDragHeight) {
    }

    @Override
    public void a(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void b(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void a(cwt refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void b(@NonNull cwt refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int a(@NonNull cwt refreshLayout,
            boolean success) {
        return 0;
    }


    @Override
    public void a(float percent, int offset, int height) {

    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(cwt refreshLayout, RefreshState oldState,
            RefreshState newState) {
        switch (newState) {
            // None and RefreshFinish share the stop-and-hide path. States not listed here leave
            // the image as it is.
            case None:
            case RefreshFinish:
                stopRotation();
                progressView.setVisibility(View.GONE);
                break;
            case ReleaseToRefresh:
                // The image appears here but does not spin until the Refreshing state.
                progressView.setVisibility(View.VISIBLE);
                break;
            case Refreshing:
                startRotation();
                break;
            default:
                break;
        }
    }

    private void startRotation() {
        // The animator is built once and reused. Each start spins from 0 to 360 degrees again.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(progressView, "rotation",
                    0, 360);
            // One full turn every 500 ms at constant speed, repeating until it is ended.
            rotateAnimator.setDuration(500);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    private void stopRotation() {
        // Before the first refresh there is no animator, so finishing or resetting does nothing
        // here.
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
    }
}
