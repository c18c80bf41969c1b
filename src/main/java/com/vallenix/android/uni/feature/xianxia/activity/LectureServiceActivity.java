/*
 * Shows the offline registration screen for one lecture: it loads the lecture's offline info and,
 * when the register status is 0, a Base64 registration QR code, then fills the arrangement and QR
 * views. The load runs in an AsyncTask started from onResume, behind a progress dialog. For status
 * 0 it starts a polling loop: pollRegisterResult waits on the registration result, while
 * refreshHandler re-requests the QR code and restarts the poll every 30 seconds. The loop stops
 * when enrollment is confirmed, when an error dialog is shown, or in onPause. offlineInfo and
 * qrCodeBitmap are the state shared by the background load, the API callbacks and the view
 * methods.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureOfflineInfo;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.xianxia.api.RegisterQrCodeApi;
import com.vallenix.android.uni.feature.xianxia.api.RegisterResultApi;

import unnamed.ApiException;
import unnamed.Base64Decoder;
import unnamed.LectureOfflineInfoApi;
import unnamed.LectureRegisterNavigator;
import unnamed.LectureUrlBuilder;
import unnamed.NetworkException;
import unnamed.Navigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TimeFormatter;

@Route("/{kePrefix}/lecture/{lectureId}/xianxia")
public class LectureServiceActivity extends BaseActivity {
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;
    /**
     * Required: onCreate rejects the call when it is null, and only its title is read here.
     */
    @RequestParam
    private Lecture lecture;
    /**
     * 标签的id
     */
    @RequestParam
    private int labelId;

    @ViewId(com.vallenix.android.it.R.id.item_fill_in_registration_info)
    private ProfileItem fillInRegistrationInfoCell;
    @ViewId(com.vallenix.android.it.R.id.item_scan_qrcode)
    private ProfileItem scanQrcodeCell;
    @ViewId(com.vallenix.android.it.R.id.item_view_lecture_detail)
    private ProfileItem viewLectureDetailCell;

    @ViewId(com.vallenix.android.it.R.id.register_arrangement_container)
    private ViewGroup registerArrangementContainer;
    @ViewId(com.vallenix.android.it.R.id.register_qrcode_container)
    private ViewGroup registerQrCodeContainer;
    @ViewId(com.vallenix.android.it.R.id.register_info)
    private TextView registerInfoView;
    @ViewId(com.vallenix.android.it.R.id.register_time)
    private TextView registerTimeView;
    @ViewId(com.vallenix.android.it.R.id.register_address)
    private TextView registerAddressView;
    @ViewId(com.vallenix.android.it.R.id.qr_code)
    private ImageView qrCodeView;

    /**
     * Written on the background thread in loadOfflineInfo and read on the main thread afterwards;
     * its register status decides which views show and is set to 1 locally once enrollment is
     * confirmed.
     */
    private LectureOfflineInfo offlineInfo;

    /**
     * Kept so onPause and onDestroy can cancel a load still running.
     */
    private AsyncTask loadTask;
    private RegisterQrCodeApi registerQrCodeApi;
    private RegisterResultApi registerResultApi;
    /**
     * Written by decodeQrImage from both the initial load and each periodic QR request; it ends up
     * null when the bytes cannot be decoded as an image.
     */
    private Bitmap qrCodeBitmap;

    /**
     * Only message 1 is handled: each tick requests a fresh QR code, restarts the result poll and
     * schedules the next tick, so the cycle repeats every 30 seconds until cancelRefresh removes
     * the pending message.
     */
    private Handler refreshHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1) {
                requestQrCode();
                pollRegisterResult();
                scheduleRefresh();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_lecture_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the lecture there is no title for the registration form, so the screen is
        // rejected before any listener is bound.
        if (lecture == null) {
            illegalCall();
            return;
        }

        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume because onPause stops polling and refreshing; the reload's
        // success path starts them again.
        loadOfflineInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if(registerResultApi != null) {
            registerResultApi.cancel();
        }
        // Removing the pending tick stops the 30-second cycle while the screen is not visible.
        cancelRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private void bindClickListeners() {
        fillInRegistrationInfoCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LectureRegisterNavigator.toExamInfo(getActivity(), kePrefix, lectureId, labelId, lecture.getTitle(), ExamInfoActivity.TYPE_REGISTRATION);
            }
        });

        // Opens the in-app browser route without a title bar on the scan URL built from the prefix
        // and lecture id.
        scanQrcodeCell.setOnClickListener(v -> {
            RouteRequest request = new RouteRequest.RouterRequestBuilder()
                    .path("/browser")
                    .addParam("hasTitleBar", false)
                    .addParam("url", LectureUrlBuilder.scanQrCodeUrl(kePrefix, lectureId)).build();
            Router.getInstance().open(getActivity(), request);
        });

        viewLectureDetailCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toLectureDetail(getActivity(), lectureId, "lectureService");
            }
        });
    }

    private void loadOfflineInfo() {
        // Dismissed in onPostExecute on both the success and failure paths.
        mContextDelegate.showDialog(ProgressDialogFragment.class);

        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // A blocking call, allowed here because doInBackground runs off the main
                    // thread.
                    offlineInfo = new LectureOfflineInfoApi(kePrefix, lectureId).syncCall(getActivity());
                    if (offlineInfo == null) {
                        return false;
                    }
                    // Status 0 needs a QR code, and the load counts as successful only if the
                    // image decodes to a bitmap; any other status succeeds without fetching one.
                    if (offlineInfo.getRegisterStatus() == 0) {
                        RegisterQrCodeApi.ApiResult result =new RegisterQrCodeApi(kePrefix, lectureId)
                                .syncCall(getActivity());
                        String qrCodeEncodedString = result.getImageData();
                        decodeQrImage(qrCodeEncodedString);
                        return qrCodeBitmap != null;
                    }
                    return true;
                } catch (NetworkException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);

                // On failure, showLoadFailed still shows the arrangement info if offlineInfo
                // arrived before the error.
                if (!result) {
                    showLoadFailed();
                }
                else {
                    refreshRegisterViews();
                    // Only status 0 starts the refresh cycle and the first poll; other statuses
                    // only show static views.
                    if (offlineInfo.getRegisterStatus() == 0) {
                        scheduleRefresh();
                        pollRegisterResult();
                    }
                }
            }
        }.execute();
    }

    /**
     * Base64 text is decoded to bytes and then to a bitmap; BitmapFactory returns null for bytes
     * it cannot decode, which the initial load treats as failure.
     */
    private void decodeQrImage(String qrCodeImageEncoded) {
        byte[] bytes = Base64Decoder.decode(qrCodeImageEncoded, 0);
        qrCodeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Cancels the previous request first so only one result poll is in flight, including when a
     * refresh tick restarts it. A positive result marks the status as 1, shows the success dialog,
     * returns RESULT_OK to the caller and stops refreshing; a negative result shows the error
     * dialog.
     */
    private void pollRegisterResult() {
        if (registerResultApi != null) {
            registerResultApi.cancel();
        }
        registerResultApi  = new RegisterResultApi(kePrefix, lectureId) {
            @Override
            protected void onSuccess(RegisterResultApi.ApiResult result) {
                handleResult(result);
            }

            protected void handleResult(RegisterResultApi.ApiResult result) {
                super.onSuccess(result);
                if (result.isEnrolled()) {
                    offlineInfo.setRegisterStatus(1);
                    refreshRegisterViews();
                    // These keys must match the ones RegisterSuccDialog.onCreate reads.
                    Bundle args = new Bundle();
                    args.putLong("lecture_id", lectureId);
                    args.putString("keCourseSetPrefix", kePrefix);
                    mContextDelegate.showDialog(RegisterSuccDialog.class, args);
                    setResult(RESULT_OK);
                    cancelRefresh();
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailed(int status, String msg) {
                super.onFailed(status, msg);
                // Status -1 starts a new poll at once, without waiting for the next refresh tick;
                // any other status stops the cycle through showErrorDialog.
                switch (status) {
                    case -1: // 继续轮询
                        pollRegisterResult();
                        break;
                    default:
                        showErrorDialog();
                        break;
                }
            }

            // An exception only reaches super: no dialog is shown and no poll is restarted, so
            // polling resumes only at the next refresh tick, if one is pending.
            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
            }
        };
        registerResultApi.call(getActivity());
    }

    /**
     * Same cancel-then-call pattern as pollRegisterResult; a decoded code is shown at once through
     * showQrCodeState.
     */
    private void requestQrCode() {
        if (registerQrCodeApi != null) {
            registerQrCodeApi.cancel();
        }
        registerQrCodeApi = new RegisterQrCodeApi(kePrefix, lectureId) {
            @Override
            protected void onSuccess(RegisterQrCodeApi.ApiResult result) {
                handleQrCode(result);
            }

            protected void handleQrCode(RegisterQrCodeApi.ApiResult result) {
                super.onSuccess(result);
                // A missing image is treated as an error, and showErrorDialog also stops the
                // refresh cycle.
                if (result == null || result.getImageData() == null) {
                    showErrorDialog();
                } else {
                    String qrCodeEncodedString = result.getImageData();
                    decodeQrImage(qrCodeEncodedString);
                    showQrCodeState();
                }
            }

            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
                showErrorDialog();
            }
        };
        registerQrCodeApi.call(getActivity());
    }

    private void refreshRegisterViews() {
        showArrangementInfo();
        showQrCodeState();
    }

    private void showArrangementInfo() {
        registerArrangementContainer.setVisibility(View.VISIBLE);
        // The link to the registration details is shown only for status 1, and the listener is
        // bound again on each refresh.
        if (offlineInfo.getRegisterStatus() == 1) {
            registerInfoView.setVisibility(View.VISIBLE);
            registerInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LectureRegisterNavigator.toRegisterInfo(getActivity(), kePrefix, lectureId);
                }
            });
        }
        else {
            registerInfoView.setVisibility(View.GONE);
        }

        // Both labels are rebuilt from offlineInfo on every call, so they follow any newer offline
        // info.
        registerTimeView.setText("时间：" + TimeFormatter.formatTimeRange(offlineInfo.getRegisterStartTime(), offlineInfo.getRegisterEndTime()));
        registerAddressView.setText("地点：" + offlineInfo.getRegisterAddress());
    }

    private void showQrCodeState() {
        registerQrCodeContainer.setVisibility(View.VISIBLE);
        // Status 1 shows the registered image, 0 the latest decoded bitmap and -1 the unavailable
        // image; for any other value the container is shown but its image is left unchanged.
        switch (offlineInfo.getRegisterStatus()) {
            case 1:
                qrCodeView.setImageResource(com.vallenix.android.it.R.drawable.qrcode_registered);
                break;
            case 0:
                qrCodeView.setImageBitmap(qrCodeBitmap);
                break;
            case -1:
                qrCodeView.setImageResource(com.vallenix.android.it.R.drawable.qrcode_register_unavailable);
            default:
                break;
        }
    }

    /**
     * Hides the QR area in every case; the arrangement area stays only when offline info was
     * loaded.
     */
    private void showLoadFailed() {
        if (offlineInfo == null) {
            registerArrangementContainer.setVisibility(View.GONE);
        }
        else {
            showArrangementInfo();
        }
        registerQrCodeContainer.setVisibility(View.GONE);
    }

    private void showErrorDialog() {
        // Stopping the cycle first means no new QR request or poll is started while the error
        // dialog is up.
        cancelRefresh();
        mContextDelegate.showDialog(ErrorDialog.class);
    }

    /**
     * 定期请求二维码和扫码结果
     */
    private void scheduleRefresh() {
        // 30 * 1000 ms is 30 seconds; message 1 is the only value handleMessage acts on and the
        // one cancelRefresh removes.
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(1), 30 * 1000);
    }

    private void cancelRefresh() {
        refreshHandler.removeMessages(1);
    }

    /**
     * Error dialog with a fixed message and a confirm label from resources; the negative label is
     * null.
     */
    public static class ErrorDialog extends FbAlertDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return buildPositiveLabel();
        }

        protected String buildMessage() {
            return "由于网络繁忙导致发生错误,请返回上一级页面并再次进入当前页面重新扫码";
        }

        protected String buildPositiveLabel() {
            return getString(com.live.puzzle.R.string.confirm);
        }

        protected String buildNegativeLabel() {
            return null;
        }

    }

    /**
     * Shown after enrollment is confirmed; its link opens the registration details for the same
     * lecture.
     */
    public static class RegisterSuccDialog extends FbDialogFragment {
        private String keCoursePrefix;
        private long lectureId;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the two arguments put into the Bundle by the poll's success handler.
            keCoursePrefix = getArguments().getString("keCourseSetPrefix");
            lectureId = getArguments().getLong("lecture_id");
        }

        @Override
        protected Dialog innerCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getFbActivity(), com.live.puzzle.R.style.Fb_Dialog);
            View view = LayoutInflater.from(getFbActivity()).inflate(com.vallenix.android.it.R.layout.dialog_register_succ, null);
            dialog.setContentView(view);
            // Both the Dialog and the fragment get the same cancelable setting, so they agree on
            // whether back or an outside tap closes it.
            dialog.setCancelable(isCancelable());
            setCancelable(isCancelable());

            TextView detailView = (TextView) view.findViewById(com.vallenix.android.it.R.id.register_succ_goto);
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    LectureRegisterNavigator.toRegisterInfo(getActivity(), keCoursePrefix, lectureId);
                }
            });

            View closeView = view.findViewById(com.vallenix.android.it.R.id.register_succ_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return dialog;
        }
    }

}
