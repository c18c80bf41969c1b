/*
 * Base for popup tips whose taps and back presses are decided by a PopupTipListener. Once the
 * activity is created, a tap on the content view triggers the activity's back handling. A
 * registered back listener then asks PopupTipListener whether to intercept. onAttach calls onShow,
 * and onDetach unregisters and calls onHide. The listener must be set before attach, and
 * subclasses must return a non-null content view by onActivityCreated.
 */
package com.vallenix.android.uni.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.fragment.base.BaseFragment;

public abstract class PopupTipFragment extends BaseFragment {
    private PopupTipListener listener;
    private FbActivity.OnBackPressedListener backPressListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 点击弹框后的处理
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through the activity's back handling, so the listener's
                // onBackPressed also decides whether a tap is intercepted.
                getFbActivity().onBackPressed();
            }
        });

        // 返回按钮的处理
        backPressListener = new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                return listener.onBackPressed();
            }
        };
        // Registered here and removed in onDetach.
        fbActivity.addOnBackPressedListener(backPressListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is dereferenced here, so setListener or bindTo must be called before the
        // fragment is attached.
        listener.onShow();
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach so the activity stops routing back presses to this
        // tip.
        fbActivity.removeOnBackPressedListener(backPressListener);
        super.onDetach();
        listener.onHide();
    }

    public void setListener(PopupTipListener listener) {
        this.listener = listener;
    }

    public static abstract class PopupTipListener {
        /**
         * A shorthand that lets a listener attach itself to a tip.
         */
        public void bindTo(PopupTipFragment popupTipFragment) {
            popupTipFragment.setListener(this);
        }

        // 返回true时拦截掉back事件
        public abstract boolean onBackPressed();

        public abstract void onShow();

        public abstract void onHide();
    }

    /**
     * Must return the view built in innerCreateView, because onActivityCreated sets a click
     * listener on it.
     */
    protected abstract View getContentView();
}
