/*
 * Runs a timed duel. A background request makes the duel; back on the main thread the pager gets
 * one question fragment per question id, and a countdown starts. Each fragment reports through the
 * QuestionListener methods. The scores the server returns replace the shown ones, and the pager
 * moves to the next question. The duel ends on the last answer or when the countdown runs out,
 * whichever comes first, and the over flag lets only the first of these show the result dialog,
 * whose button closes the screen.
 */
package com.vallenix.android.uni.feature.pk.question;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.it.R;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.module.pk.ui.PkScoreBar;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.NumberAnimTextView;
import com.vallenix.android.uni.data.question.UserAnswer;

import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.QuestionSheet;
import unnamed.QuestionTask;
import unnamed.RxApi;
import unnamed.ToastUtils2;

/**
 * A PK duel of a course: the server makes a duel of a paper's questions against an opponent and
 * gives its time. One question a page ({@link PkQuestionFragment}); each answer is scored by the
 * server, which answers both sides' scores, shown as numbers and as the split of the score bar.
 * After the last answer, or when the time is up, the duel's result is shown.
 */
@Route("/{coursePrefix}/pk/home")
public class PkQuestionActivity extends BaseActivity implements PkQuestionFragment.QuestionListener {
    @PathVariable
    protected String coursePrefix;

    @BindView(R.id.pk_question_info_left_avatar)
    ImageView leftAvatarView;
    @BindView(R.id.pk_question_info_left_name)
    TextView leftNameView;
    @BindView(R.id.pk_question_info_left_score)
    NumberAnimTextView leftScoreView;
    @BindView(R.id.pk_question_info_right_avatar)
    ImageView rightAvatarView;
    @BindView(R.id.pk_question_info_right_name)
    TextView rightNameView;
    @BindView(R.id.pk_question_info_right_score)
    NumberAnimTextView rightScoreView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.pk_question_time)
    TextView timeView;
    @BindView(R.id.pk_question_score_rate_bar)
    PkScoreBar scoreBar;
    @BindView(R.id.pk_question_viewpager)
    ViewPager viewPager;
    @BindView(R.id.pk_question_score_incr_container)
    View incrScoreContainer;
    @BindView(R.id.pk_question_score_incr_text)
    TextView incrScoreView;

    /**
     * Null until the duel arrives in onDuelMade, which also creates the sheet and the timer; its
     * question ids give the count that ends the duel.
     */
    private Duel duel;
    private QuestionTask questionSheet;
    private CountDownTimer timer;
    /**
     * Answers submitted so far; once it reaches the number of question ids, the duel ends.
     */
    private int answeredCount;
    /**
     * Totals as last returned by the server, not sums kept here.
     */
    private int myScore;
    private int opponentScore;
    /**
     * Set by the first finishDuel call, so the result dialog shows only once.
     */
    private boolean over;

    @Override
    protected int getLayoutId() {
        return R.layout.pk_question_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leftNameView.setText(AccountManager.getInstance().getUserName());
        // The bar starts even at 0 to 0 while the duel loads.
        scoreBar.setScores(0, 0);
        mContextDelegate.showDialog(LoadingDataDialog.class);
        // The request blocks, so it runs off the main thread. Any exception becomes a null duel,
        // which onDuelMade treats as failure.
        new Thread(() -> {
            Duel made;
            try {
                made = RxApi.request(ApiUrls.build("/" + coursePrefix + "/pk"), null, Duel.class, true);
            } catch (Exception e) {
                made = null;
            }
            // The lambda needs an effectively final value, so the reassigned local is copied.
            final Duel result = made;
            runOnUiThread(() -> onDuelMade(result));
        }).start();
    }

    private void onDuelMade(Duel made) {
        // The request may finish after the user has left; the views and the dialog are then left
        // alone.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mContextDelegate.dismissDialog(LoadingDataDialog.class);
        if (made == null) {
            ToastUtils2.show(getString(R.string.pk_failed));
            finish();
            return;
        }
        duel = made;
        rightNameView.setText(duel.opponent.name);
        showScores();
        // The sheet the fragments read through getQuestionSheet, built over the duel's course and
        // question ids.
        questionSheet = new QuestionTask(duel.courseId, duel.questionIds);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its question id and its index; the index comes back in UserAnswer
                // and decides the paging.
                return PkQuestionFragment.newInstance(coursePrefix, duel.exerciseId, duel.questionIds[position], position);
            }

            @Override
            public int getCount() {
                return duel.questionIds.length;
            }
        });
        // The long literal keeps time times 1000 from overflowing int. Example: time 90 gives
        // 90000 ms with a tick each second, and the label shows the whole seconds left, truncated.
        timer = new CountDownTimer(duel.time * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(getString(R.string.pk_time, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                timeView.setText(getString(R.string.pk_time, 0));
                finishDuel();
            }
        }.start();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Listeners are set on attach, so pages that the state adapter recreates also report back
        // here.
        if (fragment instanceof PkQuestionFragment) {
            ((PkQuestionFragment) fragment).setListener(this);
        }
    }

    @Override
    public QuestionSheet getQuestionSheet() {
        return questionSheet;
    }

    @Override
    public void onSubmitStart() {
        // A new submission hides the previous points gain until the next result shows it again.
        incrScoreContainer.setVisibility(View.GONE);
    }

    /** Shows the scores and the points earned, then the next question (or the result after the last). */
    @Override
    public void onAnswerSubmitted(UserAnswer userAnswer, PkScoreInfo scoreInfo) {
        myScore = scoreInfo.getMyScore();
        opponentScore = scoreInfo.getOpponentScore();
        showScores();
        incrScoreView.setText(getString(R.string.pk_incr, scoreInfo.getIncrScore()));
        incrScoreContainer.setVisibility(View.VISIBLE);
        // Example: with 5 question ids, the fifth answer ends the duel even while the timer still
        // runs. Earlier answers move the pager forward only when the answered page is the one
        // showing, and only after a second, so the gain can be read.
        answeredCount++;
        if (answeredCount >= duel.questionIds.length) {
            finishDuel();
        } else if (userAnswer.getQuestionIndex() == viewPager.getCurrentItem()) {
            viewPager.postDelayed(() -> viewPager.setCurrentItem(userAnswer.getQuestionIndex() + 1), 1000);
        }
    }

    private void showScores() {
        leftScoreView.setText(String.valueOf(myScore));
        rightScoreView.setText(String.valueOf(opponentScore));
        scoreBar.setScores(myScore, opponentScore);
    }

    /** The duel is over: who won; the screen closes after. */
    private void finishDuel() {
        // Both the last answer and the countdown's end reach here. Only the first call acts, and
        // no call acts once the screen is closing.
        if (over || isFinishing()) {
            return;
        }
        over = true;
        // Cancelling keeps onFinish from calling here again later.
        if (timer != null) {
            timer.cancel();
        }
        // Example: 30 to 20 is a win, 20 to 30 a loss, and 25 to 25 a draw.
        int result = myScore > opponentScore ? R.string.pk_win
                : myScore < opponentScore ? R.string.pk_lose : R.string.pk_draw;
        // The dialog is not cancelable, so only its button closes the screen.
        new AlertDialog.Builder(this)
                .setTitle(result)
                .setMessage(getString(R.string.pk_result, myScore, opponentScore))
                .setPositiveButton(R.string.know, (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from updating views after the screen is gone; timer is null if the duel
        // never arrived.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /** A duel as the server makes it. */
    private static class Duel {
        /**
         * Read from the response of the pk request; the length of questionIds sets the page count
         * and the count of answers that ends the duel.
         */
        int exerciseId;
        int courseId;
        int[] questionIds;
        /** Seconds allowed. */
        int time;
        Opponent opponent;
    }

    private static class Opponent {
        String name;
    }
}
