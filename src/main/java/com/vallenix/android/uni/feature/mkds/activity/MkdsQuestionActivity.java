package com.vallenix.android.uni.feature.mkds.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;

import java.util.Locale;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.ExerciseData;
import unnamed.ExerciseDataProvider;
import unnamed.JamExerciseCache;
import unnamed.NetworkException;
import unnamed.QuestionSheet;
import unnamed.QuestionTask;
import unnamed.Router;
import unnamed.RunningJamsCache;
import unnamed.TimeFormatter;
import unnamed.ToastUtils2;

/**
 * Sitting a mock exam: the exam's exercise on the question screen, made only while the user's
 * status of the exam is 20 (running). The time left comes from the server and counts down; at
 * the end the answers are handed in by themselves. A user's hand-in asks first when questions are
 * unanswered or marked. After the hand-in the history reloads; a mini mock's report opens at once,
 * another's comes out after the exam.
 */
@Route("/{coursePrefix}/jam/exercise")
public class MkdsQuestionActivity extends QuestionActivity {
    @RequestParam
    protected int jamId;
    protected RunningJams runningJams;
    protected RunningJam runningJam;
    protected Jam jamInfo;
    /** The user's sitting, made while loading. */
    protected Exercise exercise;
    protected CountDownTimer countDownTimer;
    protected boolean isCountingDown;
    private long countDownEnd;
    private boolean remainTipShown;
    private boolean forcedSubmit;
    private ExerciseData sheet;

    // ---- loading

    /** Runs in the background: the exam's state, the sitting and its questions; null when the exam cannot be sat. */
    @Override
    protected ExerciseData load() throws Exception {
        loadData();
        if (exercise == null) {
            return null;
        }
        exerciseId = exercise.getId();
        ExerciseData data = new ExerciseData(exercise);
        QuestionSheet questions = createQuestionSheet(data.getQuestionIds());
        data.putQuestions(questions.loadAll());
        sheet = data;
        return data;
    }

    /** Makes the sitting when the exam is running for the user. */
    protected void loadData() throws ApiException, NetworkException {
        if (loadRunningJam() && runningJam.getStatus() == 20) {
            exercise = getExerciseDataProvider().create(getCourseId(), jamId);
        }
    }

    /** Finds the user's state of the exam and the exam's information; false when they are not to be had. */
    protected boolean loadRunningJam() {
        try {
            runningJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
            if (jamInfo == null) {
                jamInfo = JamExerciseCache.getInstance().getExercise(jamId, runningJams.getJamVersion());
            }
            runningJam = null;
            for (RunningJam running : runningJams.getRunning()) {
                if (running.getId() == jamId) {
                    runningJam = running;
                    break;
                }
            }
        } catch (ApiException | NetworkException e) {
            return false;
        }
        return runningJam != null && jamInfo != null;
    }

    protected QuestionSheet createQuestionSheet(int[] questions) {
        return createQuestionTask(questions);
    }

    protected QuestionTask createQuestionTask(int[] questions) {
        return new QuestionTask(getCourseId(), questions);
    }

    protected ExerciseDataProvider getExerciseDataProvider() {
        return ExerciseDataProvider.getInstance();
    }

    @Override
    protected void onLoadFailed() {
        onDataLoaded();
    }

    @Override
    protected void onExerciseLoaded() {
        onDataLoaded();
        if (runningJam != null && exercise != null && runningJam.getStatus() == 20) {
            super.onExerciseLoaded();
            refreshCountDown();
        }
    }

    /** Back on the screen of a sitting: the exam's state is asked again; one that ended meanwhile says so. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (exercise == null) {
            return;
        }
        new Thread(() -> {
            try {
                loadData();
            } catch (ApiException | NetworkException e) {
                return;
            }
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    onDataLoaded();
                    refreshCountDown();
                }
            });
        }).start();
    }

    /** The exam cannot be sat: why, by the user's status of it. */
    protected void onDataLoaded() {
        if (runningJam == null || exercise == null) {
            if (runningJam != null && runningJam.getStatus() != 20) {
                handleJamStatus(runningJam.getStatus());
            } else {
                handleInvalidJam();
            }
        } else if (runningJam.getStatus() != 20) {
            handleJamStatus(runningJam.getStatus());
        }
    }

    /** Tells why an exam that is not running cannot be sat, then closes. */
    protected void handleJamStatus(int type) {
        int message = type >= 10 && type <= 13 ? R.string.exam_not_started
                : type == 21 ? R.string.exam_submitted : R.string.exam_ended;
        Bundle bundle = new Bundle();
        bundle.putString("illegal.exam.remind", getString(message));
        mContextDelegate.showDialog(IllegalExamRemindDialog.class, bundle);
    }

    protected void handleInvalidJam() {
        ToastUtils2.show(getString(R.string.exam_invalid));
        finish();
    }

    // ---- time

    /** Counts down the time the server gives while the exam runs. */
    protected void refreshCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (runningJam != null && runningJam.getStatus() == 20) {
            isCountingDown = true;
            startCountDown(runningJam.getDeltaTime());
        }
    }

    /** Counts down these milliseconds: a tip when 15 minutes are left, then {@link #onTimeUp}. */
    protected void startCountDown(long deltaTime) {
        countDownEnd = SystemClock.elapsedRealtime() + deltaTime;
        countDownTimer = new CountDownTimer(deltaTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!remainTipShown && millisUntilFinished <= 15 * 60 * 1000) {
                    remainTipShown = true;
                    ToastUtils2.show(getString(getRemainTimeTipRes()));
                }
            }

            @Override
            public void onFinish() {
                isCountingDown = false;
                onTimeUp();
            }
        }.start();
    }

    /** The bar shows the time left while counting down. */
    @Override
    protected void showTime() {
        if (isCountingDown) {
            timeView.setText(TimeFormatter.format((int) (Math.max(0, countDownEnd - SystemClock.elapsedRealtime()) / 1000)));
        } else {
            super.showTime();
        }
    }

    protected int getRemainTimeTipRes() {
        return R.string.exam_remain_15min_tip;
    }

    /** The time is up: the answers are handed in as they are. */
    protected void onTimeUp() {
        ToastUtils2.show(getString(R.string.exam_time_up));
        submitExercise();
    }

    // ---- handing in

    /** The user's hand-in: asks first when questions are left unanswered or marked unsure. */
    @Override
    protected void submit() {
        int unanswered = sheet == null ? 0 : sheet.getQuestionCount() - sheet.getAnsweredCount();
        int marked = 0;
        for (int i = 0; sheet != null && i < sheet.getQuestionCount(); i++) {
            marked += sheet.isQuestionMarked(i) ? 1 : 0;
        }
        String message = checkAchieved() && unanswered > 0 ? getString(R.string.submit_unanswered, unanswered)
                : supportStarredSubmit() && marked > 0 ? getString(R.string.submit_marked, marked) : null;
        if (message == null) {
            submitExercise();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.submit_confirm, (dialog, which) -> submitExercise())
                .setNegativeButton(R.string.submit_cancel, null)
                .show();
    }

    /** Hands the answers in now, without asking (at the end of the time with its own dialog). */
    protected void submitExercise() {
        forcedSubmit = !isCountingDown && countDownEnd > 0;
        super.submit();
    }

    /** Whether a hand-in asks first when questions are unanswered. */
    protected boolean checkAchieved() {
        return true;
    }

    /** Whether a hand-in asks first when questions are marked unsure. */
    protected boolean supportStarredSubmit() {
        return true;
    }

    protected Class<? extends FbProgressDialogFragment> getForceSubmitDialogClass() {
        return ForceSubmitDialog.class;
    }

    @Override
    protected Class<? extends FbProgressDialogFragment> getSubmitDialogClass() {
        return forcedSubmit ? getForceSubmitDialogClass() : super.getSubmitDialogClass();
    }

    @Override
    protected String getSubmitUrl() {
        return ApiUrls.build("/courses/" + getCourseId() + "/jams/" + jamId + "/exercise/submit");
    }

    /** Handed in: after {@link #onSubmitSuccess} the screen closes, unless that showed a notice (which closes it). */
    @Override
    protected void onSubmitted() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        isCountingDown = false;
        onSubmitSuccess();
        getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return;
            }
        }
        finish();
    }

    /** The history reloads; a mini mock's report (out at once) opens, another's comes after the exam. */
    protected void onSubmitSuccess() {
        mContextDelegate.sendLocalBroadcast("mkds.action.submit");
        if ("mini".equals(jamInfo.getType())) {
            openReport();
        } else {
            ToastUtils2.show(getString(R.string.mkds_submit_success));
        }
    }

    @Override
    protected void openReport() {
        Router.getInstance().open(this, String.format(Locale.US, "/%s/report/jam?courseId=%d&jamId=%d",
                coursePrefix, getCourseId(), jamId));
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /** Shown while the answers are handed in at the end of the time. */
    public static class ForceSubmitDialog extends FbProgressDialogFragment {
        @Override
        protected String getProgressMessage() {
            return getString(R.string.exam_auto_submit);
        }
    }

    /** Why the exam cannot be sat (the "illegal.exam.remind" argument); closing it closes the screen. */
    public static class IllegalExamRemindDialog extends FbAlertDialogFragment {
        @Override
        protected CharSequence getMessage() {
            return getArguments().getString("illegal.exam.remind");
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getString(R.string.know);
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return null;
        }

        @Override
        public void onDismiss(android.content.DialogInterface dialog) {
            super.onDismiss(dialog);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
