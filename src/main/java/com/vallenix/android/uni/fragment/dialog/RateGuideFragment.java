/*
 * Decides when to ask the user to rate or share the app, and shows a prompt with rate, share and
 * cancel buttons that cannot be dismissed without picking one. All state lives in CounterStorage
 * under keys with a fixed suffix: video plays, successful questions, rates, shares and prompt
 * cancels. shouldShowRateGuide reads these counts, and each button updates them to change the next
 * decision. A rate stops the prompt while the rate count stays above zero, share and cancel reset
 * the play and question counts, and a cancel also raises the thresholds. Rating first tries
 * RateDialogFragment.tryOpenMarket and shows RateDialogFragment when that fails.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;

import unnamed.Analytics;
import unnamed.AccountManager2;
import unnamed.CounterStorage;
import unnamed.ShareUrls;

public class RateGuideFragment extends FbDialogFragment implements View.OnClickListener {

    @ViewId(R.id.share)
    View shareView;

    @ViewId(R.id.rate)
    View rateView;

    @ViewId(R.id.cancel)
    View cancelView;

    @ViewId(android.support.v4.R.id.title)
    TextView titleView;

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(), com.live.puzzle.R.style.Fb_Dialog);
        View contentView = LayoutInflater.from(getFbActivity()).inflate(
                R.layout.dialog_rate_guild, null);
        dialog.setContentView(contentView);

        // Both the Dialog and the fragment are made non-cancelable, so back and outside taps do
        // not close the prompt.
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);

        // The title is a format string filled with the app name.
        titleView.setText(getString(R.string.rate_guide_title, getString(com.live.puzzle.R.string.app_name)));

        rateView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Never shows after any rate, nor after two or more cancels. The thresholds grow with cancels.
     * With 0 cancels the base is 5 and the alternative 3, so 5 plays, 5 successful questions, or
     * at least 3 of each will trigger it. With 1 cancel they become 10 and 6.
     */
    public static boolean shouldShowRateGuide() {
        if (getRateCount() > 0) {
            return false;
        }

        int cancelCount = getCancelCount();
        if (cancelCount >= 2) {
            return false;
        }

        int baseCount = 5 * (cancelCount + 1);
        int alternativeCount = 3 * (cancelCount + 1);

        if (getVideoPlayCount() >= baseCount) {
            return true;
        }

        if (getQuestionSuccessCount() >= baseCount) {
            return true;
        }

        if (getVideoPlayCount() >= alternativeCount && getQuestionSuccessCount() >=
                alternativeCount) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Every button dismisses first, then the action is chosen by view id.
        dismiss();

        switch (v.getId()) {
            case R.id.share:
                Analytics.getInstance().logEvent(getActivity(), "fb_android_share");
                // Counts a share and zeroes the play and question counts, so the thresholds are
                // measured again from zero. The share count itself is not read by
                // shouldShowRateGuide.
                recordShareCount();
                resetQuestionSuccessCount();
                resetVideoPlayCount();
                // The current user's name fills the description format. The share text is that
                // description with the share URL appended.
                ShareInfo shareInfo = new ShareInfo();
                String username = AccountManager2.getInstance().getCurrentUser().getName();
                shareInfo.setTitle(Utils.getApp().getString(com.live.puzzle.R.string.app_name));
                shareInfo.setDescription(
                        Utils.getApp().getString(R.string.share_description, username));
                shareInfo.setText(
                        Utils.getApp().getString(R.string.share_description, username) + ShareUrls
                                .getShareUrl());
                shareInfo.setJumpUrl(ShareUrls.getShareUrl());
                Bundle showArguments = new Bundle();
                showArguments.putSerializable(ShareInfo.class.getName(), shareInfo);
                mContextDelegate.openDialog(
                        ShareFragment.class, showArguments);
                break;
            case R.id.rate:
                Analytics.getInstance().logEvent(getActivity(), "fb_android_evaluation");
                // Recorded before any store opens, so shouldShowRateGuide returns false from then
                // on even if no store is found.
                recordRateCount();
                if (!RateDialogFragment.tryOpenMarket(getActivity())) {
                    mContextDelegate.showDialog(
                            RateDialogFragment.class);
                }
                break;
            case R.id.cancel:
                Analytics.getInstance().logEvent(getActivity(), "fb_android_next_time");
                // Each cancel raises the next thresholds, and at two cancels the prompt stops
                // appearing.
                recordCancelCount();
                resetQuestionSuccessCount();
                resetVideoPlayCount();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        recordCancelCount();
    }

    public static void resetVideoPlayCount() {
        CounterStorage.getInstance().setCount(appendVersionSuffix("video.play.count"), 0);
    }

    public static void resetQuestionSuccessCount() {
        CounterStorage.getInstance().setCount(appendVersionSuffix("question.succ.count"), 0);
    }

    public static void clearVideoPlayCount() {
        CounterStorage.getInstance().increase(appendVersionSuffix("video.play.count"));
    }

    public static void clearQuestionSuccessCount() {
        CounterStorage.getInstance().increase(appendVersionSuffix("question.succ.count"));
    }

    public static void recordRateCount() {
        CounterStorage.getInstance().increase(appendVersionSuffix("rate.count"));
    }

    public static void recordShareCount() {
        CounterStorage.getInstance().increase(appendVersionSuffix("share.count"));
    }

    public static void recordCancelCount() {
        CounterStorage.getInstance().increase(appendVersionSuffix("guide.rate.cancel.count"));
    }

    public static int getVideoPlayCount() {
        return CounterStorage.getInstance().getCount(appendVersionSuffix("video.play.count"));
    }

    public static int getQuestionSuccessCount() {
        return CounterStorage.getInstance().getCount(appendVersionSuffix("question.succ.count"));
    }

    public static int getRateCount() {
        return CounterStorage.getInstance().getCount(appendVersionSuffix("rate.count"));
    }

    public static int getCancelCount() {
        return CounterStorage.getInstance().getCount(appendVersionSuffix("guide.rate.cancel.count"));
    }

    /**
     * Every counter key passes through here. Keys with another suffix are separate counters, so a
     * different suffix starts all counts from scratch.
     */
    private static String appendVersionSuffix(String prefix) {
        return prefix + "_1.0.0.6";
    }
}
