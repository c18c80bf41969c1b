/*
 * Clears account data from an activity in two steps. checkPasswordAndClear checks on a background
 * thread whether the account has a password, then shows the confirm dialog or a no-password
 * warning. clearData sends a password to the clear endpoint and reopens the confirm dialog when
 * the password is wrong or missing. The passwordMissing field is written by the background check
 * and read in onPostExecute on the main thread.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.module.account.api.CheckPasswordApi;
import com.vallenix.android.uni.api.sikao.ClearDataApi;
import com.vallenix.android.uni.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.ui.sikao.ClearDataConfirmDialog;

import okhttp3.Response;

import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.AppConfigManager2;

public class ClearDataHelper {
    private FbActivity activity;
    private boolean passwordMissing;

    public ClearDataHelper(FbActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a loading dialog and runs the check off the main thread. Afterwards it shows the
     * confirm dialog when the account has a password, or the no-password warning when it has not.
     */
    public void checkPasswordAndClear() {
        new AsyncTask<Void, Void, Void>() {
            // Set when the check throws anything but a 404 status; onPostExecute then shows only
            // an error toast.
            private boolean failed = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                activity.getContextDelegate().showDialog(LoadingDialog.class);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Defaults to missing, so the confirm dialog appears only when onCheckResult
                // reports success. If the call throws a 404, the catch lets it pass, the default
                // stays true and the warning dialog is shown.
                passwordMissing = true;
                try {
                    new CheckPasswordApi() {
                        @Override
                        protected void onCheckResult(boolean success) {
                            passwordMissing = !success;
                        }
                    }.syncCall(activity);
                } catch (Exception e) {
                    // a 404 status is not treated as a failure
                    if (!(e instanceof ApiStatusException) || ((ApiStatusException) e).getStatusCode() != 404) {
                        failed = true;
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The loading dialog is dismissed on every outcome before the next dialog or toast
                // appears.
                activity.getContextDelegate().dismissDialog(LoadingDialog.class);
                if (failed) {
                    ToastUtils2.show("清空数据失败");
                } else {
                    if (!passwordMissing) {
                        showConfirmDialog();
                    } else {
                        activity.getContextDelegate().showDialog(NoPasswordWarningDialog.class);
                    }
                }
            }
        }.execute();
    }

    private void showConfirmDialog() {
        activity.getContextDelegate().showDialog(ClearDataConfirmDialog.class);
    }

    public void clearData(String password) {
        new ClearDataApi(password) {
            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                ToastUtils2.show("数据已清空");
            }

            @Override
            protected void onPostProcess(Response response, Void aVoid) {
                super.onPostProcess(response, aVoid);
                // Local config is cleared only for an HTTP 200 response, not for other codes.
                if (response.code() == 200) {
                    AppConfigManager2.getInstance().clear();
                }
            }

            @Override
            protected void onPasswordError() {
                ToastUtils2.show("密码错误");
                showConfirmDialog();
            }

            @Override
            protected void onNeedPassword() {
                showConfirmDialog();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                ToastUtils2.show("清空数据失败");
            }
        }.call(activity);
    }

    /**
     * Progress dialog shown during the password check, with a null message.
     */
    public static class LoadingDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return null;
        }
    }

    public static class NoPasswordWarningDialog extends AlertDialogFragment {
        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        protected String getMessageText() {
            return "你尚未设置过" + getString(R.string.trademark_name) + "密码，无法执行清空做题记录的操作";
        }

        protected String getPositiveText() {
            return "修改密码";
        }

        protected String getNegativeText() {
            // The label is padded with wide spaces on both sides.
            return "　取消　";
        }
    }
}
