/*
 * Base for home screens. When a new intent arrives carrying a true "reload_flag", it reloads the
 * global config for the current user and refreshes course data. On every resume it calls the
 * onRefresh hook first and then checks whether to show the non-cancelable promotion dialog. It
 * also holds the progress and promotion dialog classes that subclasses show through the context
 * delegate.
 */
package com.vallenix.android.uni.activity.portal;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.dialog.AlertDialogFragment;

import unnamed.AccountManager;
import unnamed.AppConfig;
import unnamed.GlobalConfigManager;
import unnamed.CourseManager;
import unnamed.GuideStatistics;
import unnamed.Logger;
import unnamed.AccountException;

public abstract class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra must be present and set to true. An absent or false flag skips the reload.
        if (intent != null && intent.hasExtra("reload_flag") && intent.getBooleanExtra("reload_flag", false)) {
            Logger.d("course", "onNewIntent RELOAD");
            try {
                // If loading the config throws AccountException, the refresh is skipped as well.
                // Either failure is only logged.
                GlobalConfigManager.getInstance().loadConfig(AccountManager.getInstance().getUserId());
                getAccountManager().refresh();
            } catch (AccountException e) {
                Logger.e(this, e);
            }
        }
    }

    /**
     * A hook that does nothing here. Subclasses override it, and it runs on every onResume before
     * the promotion check.
     */
    protected void onRefresh() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
        // The promotion dialog can come back on every resume for as long as the app is not rated
        // and GuideStatistics still reports that it should be shown.
        if (!AppConfig.getInstance().isRated() && GuideStatistics.getInstance().shouldShowPromotion()) {
            mContextDelegate.showDialog(PromotionDialog.class);
        }
    }

    protected CourseManager getAccountManager() {
        return CourseManager.getInstance();
    }

    public static class LoadingDataDialog extends ProgressDialogFragment {
    }

    /**
     * Unlike LoadingDataDialog, which keeps the base default, this one cannot be dismissed by the
     * user, so it must be dismissed in code.
     */
    public static class LoadingCourseDialog extends ProgressDialogFragment {
        @Override
        protected boolean cancelable() {
            return false;
        }
    }

    /**
     * The message comes from a string resource, while both button labels are fixed strings.
     * Subclasses change the text by overriding the three protected getters.
     */
    public static class PromotionDialog extends AlertDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return getPromotionMessage();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeLabelText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getPositiveLabelText();
        }

        protected String getPromotionMessage() {
            return getString(R.string.promotion_dialog_msg);
        }

        protected String getPositiveLabelText() {
            return "给阿布好评 (๑> ₃ <)";
        }

        protected String getNegativeLabelText() {
            return "下次吧";
        }

        @Override
        protected boolean cancelable() {
            return false;
        }
    }


}
