/*
 * Adapts the mock-exam question screen to forecast jams. It looks up the running forecast jam for
 * jamId from the running-jams cache. The exercise is loaded only when that jam's status is 20; for
 * any other status, handling goes to handleJamStatus. For status 20 the countdown starts from the
 * jam's delta time. When time runs out the answers are submitted, and after a successful submit a
 * dialog is shown that closes the screen when it is cancelled.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.mkds.activity.MkdsQuestionActivity;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;

import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.ForecastLoaderFactory;
import unnamed.ForecastQuestionTask;
import unnamed.JamExerciseCache;
import unnamed.QuestionTask;
import unnamed.RunningJamsCache;
import unnamed.ExerciseDataProvider;
import unnamed.QuestionSheet;

public class ForecastQuestionActivity extends MkdsQuestionActivity {

    @Override
    protected QuestionSheet createQuestionSheet(int[] questions) {
        // The question sheet and the question task are the same ForecastQuestionTask, built with
        // the running jam's province id.
        return createQuestionTask(questions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected QuestionTask createQuestionTask(int[] questions) {
        return new ForecastQuestionTask(jamId, runningJam.getProvinceId(), getCourseId(), questions);
    }

    @Override
    protected ExerciseDataProvider getExerciseDataProvider() {
        return ForecastLoaderFactory.getInstance();
    }

    @Override
    protected void loadData() throws ApiException, NetworkException {
        // loadRunningJam must succeed first. It sets runningJam, and if it returns false the
        // status check is skipped because of short-circuit evaluation.
        if (loadRunningJam() && runningJam.getStatus() == 20) {
            exercise = ForecastLoaderFactory.getInstance().create(getCourseId(), jamId);
        }
    }

    @Override
    protected void onDataLoaded() {
        // There are three outcomes. If no jam was found, or the status is 20 but no exercise
        // loaded, the jam is invalid. Any status other than 20 goes to handleJamStatus. Status 20
        // with an exercise needs nothing more here.
        if (runningJam == null || (exercise == null && runningJam.getStatus() == 20)) {
            handleInvalidJam();
        } else {
            if (runningJam.getStatus() != 20) {
                handleJamStatus(runningJam.getStatus());
            }
        }
    }

    @Override
    protected void handleJamStatus(int type) {
        // Status 22 shows the exam-ended reminder dialog, with its text passed under the
        // "illegal.exam.remind" key. Every other status is treated as an invalid jam.
        if (type == 22) {
            Bundle bundle = new Bundle();
            bundle.putString("illegal.exam.remind", getString(R.string.forecast_dialog_exam_end));
            mContextDelegate.showDialog(IllegalExamRemindDialog.class, bundle);
        } else {
            handleInvalidJam();
        }
    }

    @Override
    protected boolean loadRunningJam() {
        try {
            runningJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
            // jamInfo is fetched only once per activity and reused on later calls. If runningJams
            // is null, the version lookup throws, and the catch below turns that into false.
            if (jamInfo == null) {
                jamInfo = JamExerciseCache.getInstance().getExercise(jamId, runningJams.getJamVersion());
            }
            if (runningJams == null || runningJams.getForecastRunning() == null
                    || runningJams.getForecastRunning().size() == 0 || jamInfo == null) {
                return false;
            }
            // The first running forecast whose id equals jamId becomes runningJam. If none
            // matches, runningJam keeps its previous value, so the result depends on what was set
            // before.
            for (RunningJam enroll : runningJams.getForecastRunning()) {
                if (enroll.getId() == jamId) {
                    runningJam = enroll;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return runningJam != null;
    }

    @Override
    protected void refreshCountDown() {
        // The old timer is cancelled first so that a refresh never leaves two countdowns running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Only status 20 counts down, starting from the running jam's delta time.
        if (runningJam.getStatus() == 20) {
            isCountingDown = true;
            startCountDown(runningJam.getDeltaTime());
        }
    }

    @Override
    protected void onSubmitSuccess() {
        super.onSubmitSuccess();
        // Shown after the base submit handling; cancelling it finishes the activity.
        mContextDelegate.showDialog(SubmitSuccessRemindDialog.class);
    }

    /**
     * Progress dialog shown during forced submission; getForceSubmitDialogClass returns it.
     */
    public static class ForceSubmitDialog extends FbProgressDialogFragment {

        @Override
        protected String getProgressMessage() {
            return getString(R.string.forecast_report_auto_submit_tip);
        }
    }

    public static class SubmitSuccessRemindDialog extends FbAlertDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        @Override
        protected String getTitle() {
            return "你的答案已提交";
        }

        protected String getMessageText() {
            return "可在估分历史中查看你的得分，稍后可在历史中查看排名情况。";
        }

        protected String getPositiveText() {
            return getString(R.string.btn_know);
        }

        protected String getNegativeText() {
            return null;
        }

        @Override
        protected void onCancel() {
            super.onCancel();
            getActivity().finish();
        }
    }

    @Override
    protected void onTimeUp() {
        // When time is up, the answers are submitted directly, with no confirmation step.
        submitExercise();
    }

    @Override
    protected Class<? extends FbProgressDialogFragment> getForceSubmitDialogClass() {
        return ForceSubmitDialog.class;
    }

    @Override
    protected boolean supportStarredSubmit() {
        return false;
    }

    @Override
    protected int getRemainTimeTipRes() {
        return R.string.forecast_report_exam_remain_15min_tip;
    }

    @Override
    protected boolean checkAchieved() {
        return false;
    }
}
