/*
 * Shows a full-screen tip with up to three lines of text and closes it on a tap anywhere in the
 * container or on the back key. newArguments builds the bundle that onCreate reads. setupViews
 * then binds each text, hiding any view whose text is empty, and registers a back listener with
 * the context delegate. Both ways of closing go through handleBack, which unregisters that
 * listener, removes the fragment by its class and notifies the optional dismiss listener.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.StringUtils2;

public class TipFragment extends BaseFragment {
    public static interface TipDismissListener {
        void onDismiss();
    }

    @ViewId(R.id.tip_fullscreen_container)
    private ViewGroup container;
    @ViewId(R.id.tip_fullscreen_title)
    private TextView titleView;
    @ViewId(R.id.tip_fullscreen_message)
    private TextView messageView;
    @ViewId(R.id.tip_fullscreen_tip)
    private TextView tipView;
    /**
     * Optional; handleBack checks it for null before calling it.
     */
    private TipDismissListener dismissListener;
    /**
     * Kept in a field so handleBack can unregister the same instance that setupViews registered.
     */
    private FbActivity.BackPressedListener backListener;
    private String title;
    private String message;
    private String tip;

    /**
     * Must be set before the tip closes; a listener set afterwards is never notified.
     */
    public void setDismissListener(TipDismissListener dismissListener){this.dismissListener = dismissListener;}

    /**
     * The keys must match those read in onCreate. Any of the three may be null or empty to hide
     * that line.
     */
    public static Bundle newArguments(String title, String message, String tip) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("tip", tip);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments all three strings stay null, so every text view is hidden.
        if (null != args) {
            title = args.getString("title");
            message = args.getString("message");
            tip = args.getString("tip");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.tip_fullscreen_fragment, null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleBack();
            }
        });
        bindText(titleView, title);
        bindText(messageView, message);
        bindText(tipView, tip);
        // The back key takes the same path as a tap on the container.
        backListener = new FbActivity.BackPressedListener() {
            public boolean onBackPressed() {
                return handleBack();
            }
        };
        contextDelegate.addBackPressedListener(backListener);
    }

    /**
     * Unregisters first so later back presses no longer reach this fragment. The fragment is
     * removed in every case, and a dismiss listener, if set, is notified. The back press is
     * always consumed, as it closed the tip.
     */
    private boolean handleBack() {
        contextDelegate.removeBackPressedListener(backListener);
        contextDelegate.removeFragment(TipFragment.class);
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
        return true;
    }

    private void bindText(TextView view, String text) {
        // A view missing from the layout is skipped.
        if (null != view) {
            // Empty text sets the view to GONE so it takes no space. Non-empty text sets VISIBLE
            // again, in case an earlier bind hid the view.
            if (StringUtils2.isEmpty(text))
                view.setVisibility(View.GONE);
            else {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

}
