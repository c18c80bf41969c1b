/*
 * Puts the member weekly reports page behind a feature flag. When feature 2 is enabled, the router
 * opens the page. Otherwise a dialog says the reports are a member benefit, and its positive
 * button routes to the member center.
 */
package com.vallenix.android.uni.feature.member;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

import unnamed.FeatureManager;
import unnamed.Router;

public class MemberFeatureUtils {

    /**
     * Returns the router's result when the flag is on. When the flag is off it always returns
     * true, even when the activity is stopped and no dialog is shown.
     */
    public static boolean openWeeklyReports(FbActivity activity) {
        boolean openWeeklyReportsSucceed;
        if (FeatureManager.getInstance().isFeatureEnabled(2)) {
            openWeeklyReportsSucceed = Router.getInstance().route(activity, "/xingce/member/weekly-reports");
        } else {
            openWeeklyReportsSucceed = true;
            if (!activity.isStopped()) {
                activity.getContextDelegate().showDialog(MemberFeatureDialog.class);
            }
        }
        return openWeeklyReportsSucceed;
    }

    public static class MemberFeatureDialog extends FbAlertDialogFragment {
        @Override
        protected String getTitle() {
            return "会员周报";
        }

        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText() {
            return "会员周报是会员专属权益\n开通会员，享受会员专属权益";
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        protected String getPositiveText() {
            return "了解会员";
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        protected String getNegativeText() {
            return null;
        }

        /**
         * Routes from this fragment to the member center, then dismisses with state loss allowed,
         * so the dismiss does not throw if the host's state is already saved.
         */
        @Override
        protected void onPositiveButtonClick() {
            Router.getInstance().route(this, "/xingce/member/center");
            dismissAllowingStateLoss();
        }
    }
}
