/*
 * Shows a secret paper's details and lets the user buy it, answer it, open its report or share it.
 * On every resume an AsyncTask fetches the paper info off the UI thread. It fetches pay info only
 * when the status is 1 and preloads the description image. The result handler then copies the
 * loaded data into mijuanInfo and payInfo and refreshes the answer button, the counts, the buy
 * views, the image, the title and the share button. Until the first successful load, initView
 * keeps the views hidden or disabled. Each load shows a loading dialog, which is dismissed either
 * when the result arrives or when the task is cancelled.
 */
package com.vallenix.android.uni.feature.mijuan;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;

import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.ApiHelper;
import unnamed.CourseManager;
import unnamed.ExerciseRouter;
import unnamed.ImageCacheManager;
import unnamed.MijuanInfoApi;
import unnamed.NetworkException;
import unnamed.StringUtils2;
import unnamed.TikuHostConfig;
import unnamed.ToastUtils2;

public class MijuanDetailActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    TitleBar titleBar;
    @ViewId(R.id.mijuan_answer_num)
    TextView answerNumView;
    @ViewId(R.id.mijuan_buy_num)
    TextView buyNumView;
    @ViewId(R.id.mijuan_desc_image)
    ImageView descImageView;
    @ViewId(R.id.mijuan_buy_btn)
    View buyBtn;
    @ViewId(R.id.mijuan_answer_btn)
    TextView answerBtn;
    @ViewId(R.id.mijuan_detail_title)
    TextView titleView;

    /**
     * 详情数据.
     */
    private MijuanInfo mijuanInfo;
    /**
     * Assigned only when the loaded paper has status 1. For any other status it keeps whatever an
     * earlier load stored.
     */
    private MijuanPayInfoApi.MijuanPayInfo payInfo;

    /**
     * Holds the in-flight load. It is cancelled and replaced on each reload and cancelled in
     * onDestroy. onCancelled compares against it to decide whether to dismiss the dialog.
     */
    private AsyncTask loadTask;

    @Override
    protected int getLayoutId() {
        return R.layout.mijuan_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first. The pay, answer and report screens opened
        // from here therefore leave this screen refreshed when the user returns.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * The listeners read mijuanInfo, which stays null until a load succeeds. They stay unusable
     * until then because the buy and share buttons are hidden and the answer button is disabled.
     */
    private void initView() {
        buyNumView.setVisibility(View.GONE);
        descImageView.setVisibility(View.GONE);
        buyBtn.setVisibility(View.GONE);
        setAnswerButtonState(false);
        answerNumView.setVisibility(View.GONE);

        titleBar.setRightButtonVisible(false);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseRouter.openPay(getActivity(), mijuanInfo.getClassId(), "secretPaper");
                Analytics.getInstance().logEvent(getActivity(), "fb_mijuan_pay");
            }
        });
        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exerciseStatus above 0 opens the report for the existing exercise. Otherwise
                // the answer screen opens with the exercise id and the paper id, using 0 when the
                // paper meta is missing.
                if (mijuanInfo.getExerciseStatus() > 0) {
                    int courseId = CourseManager.getInstance().getCourseId();
                    ExerciseRouter.openReport(getActivity(), courseId, mijuanInfo.getExerciseId());
                    Analytics.getInstance().logEvent(getActivity(), "fb_mijuan_enter_report");
                }
                else {
                    int paperId = (mijuanInfo.getPaperMeta() == null) ? 0 : mijuanInfo.getPaperMeta().getId();
                    ExerciseRouter.openAnswer(getActivity(), mijuanInfo.getExerciseId(), paperId);
                    Analytics.getInstance().logEvent(getActivity(), "fb_mijuan_answer");
                }
            }
        });
        titleBar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                ShareInfo shareInfo = new ShareInfo();
                // An empty title falls back to the feature name string. The share text is the
                // share text with the share URL appended directly.
                shareInfo.setTitle(StringUtils2.isEmpty(mijuanInfo.getTitle()) ?
                        getString(R.string.functions_mijuan) : mijuanInfo.getTitle());
                shareInfo.setDescription(mijuanInfo.getShareText());
                shareInfo.setJumpUrl(TikuHostConfig.getShareUrl());
                shareInfo.setText(mijuanInfo.getShareText() + TikuHostConfig.getShareUrl());
                Bundle args = new Bundle();
                args.putSerializable(ShareInfo.class.getName(), shareInfo);
                mContextDelegate.showDialogWithArgs(ShareFragment.class, args);
                Analytics.getInstance().logEvent(getActivity(), "fb_mijuan_share");
            }
        });
    }

    private void refreshAnswerButton() {
        setAnswerButtonState(isAnswerAvailable());
    }


    /**
     * The label comes from getAnswerButtonTextId regardless of availability. The available flag
     * only sets the enabled state, background and text color.
     */
    private void setAnswerButtonState(boolean available) {
        answerBtn.setText(getAnswerButtonTextId());
        if (available) {
            answerBtn.setEnabled(true);
            answerBtn.setBackgroundResource(R.drawable.btn_round_orange);
            answerBtn.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_white));
        } else {
            answerBtn.setEnabled(false);
            answerBtn.setBackgroundResource(R.drawable.btn_round_gray_white_dark);
            answerBtn.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray));
        }
    }

    private void updateAnswerCount() {
        if (mijuanInfo == null || mijuanInfo.getPaperMeta() == null) {
            answerNumView.setVisibility(View.GONE);
        } else {
            answerNumView.setVisibility(View.VISIBLE);
            setCountText(answerNumView, mijuanInfo.getPaperMeta().getExerciseCount(), R.string.mijuan_answer_count);
        }
    }

    /**
     * The wait text is used unless paper meta exists with a positive id and the status is not 3.
     * In that case the label is the report text when exerciseStatus is above 0, else the answer
     * text. For example, an unpaid status-1 paper with id 5 shows the answer text on a disabled
     * button.
     */
    private int getAnswerButtonTextId() {
        int textId = R.string.mijuan_answer_btn_wait;
        if (mijuanInfo != null && mijuanInfo.getPaperMeta() != null
                && mijuanInfo.getPaperMeta().getId() > 0
                && mijuanInfo.getStatus() != 3) {
            textId = (mijuanInfo.getExerciseStatus() > 0) ? R.string.mijuan_answer_btn_report : R.string.mijuan_answer_btn;
        }
        return textId;
    }

    /**
     * Answering requires paper meta with a positive id. Status 1 also needs loaded pay info marked
     * paid, and status 2 is open. Status 3, or any other value, disables answering.
     */
    private boolean isAnswerAvailable() {
        boolean available = true;
        if (mijuanInfo == null || mijuanInfo.getPaperMeta() == null
                || mijuanInfo.getPaperMeta().getId() <= 0) {
            available = false;
        }
        else {
            switch (mijuanInfo.getStatus()) {
                case 1:
                    available = (payInfo != null && payInfo.getIsPaid());
                    break;
                case 2:
                    available = true;
                    break;
                case 3:
                    available = false;
                    break;
                default:
                    available = false;
                    break;
            }
        }
        return available;
    }

    /**
     * The buyer count shows whenever pay info exists. The buy button shows only when the paper is
     * unpaid and saleStatus is neither -1 nor 1. For example, unpaid with saleStatus 0 shows it.
     */
    private void updateBuyViews() {
        if (payInfo == null) {
            buyNumView.setVisibility(View.GONE);
            buyBtn.setVisibility(View.GONE);
        }
        else {
            buyNumView.setVisibility(View.VISIBLE);
            setCountText(buyNumView, payInfo.getStudentCount(), R.string.mijuan_buy_count);

            boolean showBuy = true;
            if (payInfo.getIsPaid()) {
                showBuy = false;
            }
            else if (payInfo.getSaleStatus() == -1
                    || payInfo.getSaleStatus() == 1) {
                showBuy = false;
            }

            if (showBuy) {
                buyBtn.setVisibility(View.VISIBLE);
            }
            else {
                buyBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colors from index 2 to past the digits plus one more character, so the formatted string must
     * place the number at offset 2. For example, count 128 spans [2, 6), and setSpan throws if the
     * string is shorter than that. SPAN_EXCLUSIVE_INCLUSIVE also colors text inserted at the
     * span's end.
     */
    private void setCountText(TextView textView, int countNum, int strResId) {
        String countNumStr = getString(strResId, countNum);
        SpannableStringBuilder builder = new SpannableStringBuilder(countNumStr);
        int start = 2;
        int end = start + String.valueOf(countNum).length() + 1;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getResources().getColor(com.live.puzzle.R.color.text_yellow));
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    private void updateDescImage() {
        if (mijuanInfo == null) {
            descImageView.setVisibility(View.GONE);
        }
        else {
            // Reads the bitmap that the background task preloaded. If the cache returns null, the
            // view is cleared but still made visible.
            Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(mijuanInfo.getImage());
            descImageView.setImageBitmap(bitmap);
            descImageView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadError() {
        ToastUtils2.show(R.string.failed_to_load_data);
    }

    /**
     * Cancels any running load first, so only the latest task writes results. The dialog shown
     * here is dismissed in handleResult or in onCancelled.
     */
    private void loadData() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        mContextDelegate.showDialog(LoadingDataDialog.class);
        // This is a raw AsyncTask. doInBackground casts the params back to the Void[] passed to
        // execute, and onPostExecute unboxes the Boolean.
        loadTask = new AsyncTask() {
            private MijuanInfo loadedInfo;
            private MijuanPayInfoApi.MijuanPayInfo loadedPayInfo;

            @Override
            protected Object doInBackground(Object[] params) {
                return loadDetails((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((Boolean) result);
            }


            // Runs off the UI thread and keeps results in the task; handleResult copies them to
            // mijuanInfo and payInfo. Any exception, including one from a null response, becomes
            // false and a toast.
            protected Boolean loadDetails(Void... params) {
                try {
                    MijuanInfo info = fetchMijuanInfo();
                    // Pay info is fetched only for status 1, the only status whose answer
                    // availability depends on it.
                    if (info.getStatus() == 1) {
                        MijuanPayInfoApi.ApiResult result = fetchPayInfo(info.getClassId());
                        loadedPayInfo = result.getData();
                    }
                    String image = info.getImage();
                    if (!StringUtils2.isEmpty(image)) {
                        cacheImage(image);
                    }
                    // Assigned last, so loadedInfo stays null unless every earlier step succeeded.
                    loadedInfo = info;
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            protected void handleResult(Boolean isSuc) {
                super.onPostExecute(isSuc);
                if (isSuc) {
                    mijuanInfo = loadedInfo;
                    // Matches the fetch condition: loadedPayInfo was filled only for status 1.
                    if (mijuanInfo.getStatus() == 1) {
                        payInfo = loadedPayInfo;
                    }
                    refreshAnswerButton();
                    updateAnswerCount();
                    updateBuyViews();
                    updateDescImage();
                    titleBar.setRightButtonVisible(true);
                    titleView.setText(mijuanInfo.getTitle());
                } else {
                    showLoadError();
                }
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }

            @Override
            protected void onCancelled() {
                // A cancelled task (reload or onDestroy) never reaches onPostExecute, so the
                // dialog is dismissed here unless a newer load now owns it.
                super.onCancelled();
                if (loadTask == null || loadTask == this) {
                    mContextDelegate.dismissDialog(LoadingDataDialog.class);
                }
            }
        }.execute(new Void[0]);
    }

    private MijuanInfo fetchMijuanInfo() throws NetworkException, ApiException {
        return (MijuanInfo) new MijuanInfoApi().syncCall(getActivity());
    }

    /**
     * Builds the request from the global API prefix and the paper's class id.
     */
    private MijuanPayInfoApi.ApiResult fetchPayInfo(long classId) throws NetworkException, ApiException {
        return (MijuanPayInfoApi.ApiResult) new MijuanPayInfoApi(ApiHelper.getInstance().getApiPrefix(), classId)
                .syncCall(getActivity());
    }

    private void cacheImage(String image) throws NetworkException, ApiException {
        // Fills the shared cache that updateDescImage reads on the UI thread.
        ImageCacheManager.getInstance().preload(image);
    }

}
