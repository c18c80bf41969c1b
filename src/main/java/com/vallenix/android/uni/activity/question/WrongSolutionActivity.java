/*
 * Runs a practice screen over the user's wrong-question list for one keypoint, where each pager
 * page shows either the question or its solution depending on whether an answer is stored and
 * whether it matches the correct answer. Solution-bar taps are routed through actionBarListener to
 * a scratch pad, a favorite toggle, a "more" dialog, or removal from the wrong list through
 * RemoveWrongQuestionApi. A successful removal posts a KeypointUpdateEvent for the current
 * keypoint, whether it came from the delete button or from a correct answer. An IdleTimer is
 * started in onResume, stopped in onPause and reset by every touch or key event, and after 480000
 * ms without input it pauses practice behind a tip dialog.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.fragment.PopupImageTipFragment;
import com.vallenix.android.uni.fragment.PopupTipFragment;
import com.vallenix.android.uni.fragment.TipFragment;
import com.vallenix.android.uni.ui.question.QuestionPanel;
import com.vallenix.android.uni.ui.question.scratch.ScratchFragment;

import unnamed.ViewAnimations;
import unnamed.Logger;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.RemoveWrongQuestionApi;
import unnamed.KeypointUpdateEvent;
import unnamed.Analytics;
import unnamed.GuideStatistics;
import unnamed.QuestionSession;
import unnamed.IdleTimer;
import unnamed.KeypointTitleHelper;

/**
 * Uses the pager, answers array, questionDataSource and answeredItems from its parent, and reports
 * itself as a browse and solution screen over the ERROR filter with source type "wrong".
 */
public class WrongSolutionActivity extends CheckQuestionActivity {

    /**
     * These four fields stay package-visible because WrongSolutionActivity_ViewBinding assigns
     * them directly.
     */
    @BindView(com.vallenix.android.it.R.id.question_bar_scratch)
    ImageView barScratchView;
    @BindView(com.vallenix.android.it.R.id.question_bar_delete)
    ImageView barDeleteView;
    @BindView(com.vallenix.android.it.R.id.question_bar_favorite)
    ImageView barfavoriteView;
    @BindView(com.vallenix.android.it.R.id.question_bar_more)
    ImageView barMoreView;

    @ViewId(com.vallenix.android.it.R.id.container_single_fragment)
    private ViewGroup containerSingleFragment;
    @ViewId(com.vallenix.android.it.R.id.container_tip)
    private ViewGroup containerTip;

    @ViewId(com.vallenix.android.it.R.id.solution_bar)
    private ActionBar solutionBar;

    /**
     * Created in onCreate, so onResume, onPause and the dispatch overrides depend on onCreate
     * having run first.
     */
    private IdleTimer idleTimer;

    private ActionBar.Listener actionBarListener = new ActionBar.Listener() {
        @Override
        public void onItemClick(int id) {
            // Declared final so the API callbacks below can capture it. Its value is taken at
            // click time, so the removal applies to the page that was showing when delete was
            // tapped.
            final int index;
            switch (id) {
                case com.vallenix.android.it.R.id.question_bar_scratch:
                    showScratchAndTip();
                    Analytics.getInstance().logEvent(getBaseContext(), "wrong_pratice_draft");
                    break;
                case com.vallenix.android.it.R.id.question_bar_favorite:
                    index = viewPager.getCurrentItem();
                    // The icon is flipped before the new state is saved, so it reflects the toggle
                    // at once.
                    boolean isFavorite = isFavorite(index);
                    setFavoriteIcon(!isFavorite);
                    setFavorite(!isFavorite);
                    break;
                case com.vallenix.android.it.R.id.question_bar_delete:
                    // The progress dialog is dismissed in onFinish below, looked up again by its
                    // class.
                    mContextDelegate.showDialog(DeletingDialog.class);
                    index = viewPager.getCurrentItem();
                    // Worked out before the request, so a list of one question ends the screen
                    // rather than leaving an empty pager.
                    final boolean isLastQuestion = questionDataSource.getCount() <= 1;
                    new RemoveWrongQuestionApi(getCourse(), getQuestionId(index)) {
                        @Override
                        protected void onSuccess(Void result) {
                            mContextDelegate.postEvent(new KeypointUpdateEvent(getKeypoint().getId()));
                            ToastUtils2.show(com.vallenix.android.it.R.string.tip_question_removed);
                            if (isLastQuestion) {
                                ToastUtils2.show(com.vallenix.android.it.R.string.no_more_wrong_questions);
                                finish();
                            } else {
                                // The answers array, the data source and answeredItems are each
                                // trimmed for the same page so they stay aligned by index;
                                // answeredItems is keyed by the question index as a string.
                                answers = removeAnswer(answers, index);
                                questionDataSource.remove(index, QuestionWithSolution.class);
                                answeredItems.remove("" + getQuestionIndex(index));
                                // Keeps the pager in range: with 5 questions, deleting index 4
                                // leaves 4 and moves to index 3, while deleting index 2 stays at
                                // 2, which now holds the next question.
                                int tmpIndex = index > questionDataSource.getCount() - 1
                                        ? questionDataSource.getCount() - 1 : index;
                                // A new adapter is set so every page is rebuilt from the shortened
                                // data rather than the old page set.
                                viewPager.setAdapter(new QuestionPagerAdapter());
                                viewPager.setCurrentItem(tmpIndex);
                            }
                        }

                        @Override
                        protected void onFailed(ApiException e) {
                            // On failure the local lists are left unchanged and the question stays
                            // in the pager.
                            Logger.log(this, e);
                            ToastUtils2.show("移除失败");
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            mContextDelegate.dismissDialog(DeletingDialog.class);
                        }
                    }.call(getActivity());
                    break;
                case com.vallenix.android.it.R.id.question_bar_more:
                    Analytics.getInstance().logEvent(getBaseContext(), "wrong_pratice_more");
                    showMoreDialog(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * getQuestionId reads the current pager index each time it is called, so the scratch pad
     * follows page changes.
     */
    private ScratchFragment.ScratchListener scratchListener = new ScratchFragment.ScratchListener() {

        @Override
        public int getPosition() {
            return -1;
        }

        @Override
        public int getQuestionId() {
            return WrongSolutionActivity.this.getQuestionId(WrongSolutionActivity.this.getCurrentIndex());
        }

        @Override
        public void onShow() {
            ViewAnimations.animate(containerSingleFragment, 1);
        }

        @Override
        public boolean onBackPressed() {

            hideFragment(ScratchFragment.class);

            // Returning true consumes back after the scratch pad is removed, so the activity
            // itself is not closed.
            return true;
        }

        @Override
        public void onHide() {

        }
    };

    /**
     * Drives the one-time scratch tip added in showScratchAndTip; back hides it with a fade-out
     * under the same tag.
     */
    private PopupTipFragment.PopupTipListener popupTipListener = new PopupTipFragment.PopupTipListener() {
        @Override
        public void onShow() {
            ViewAnimations.animate(containerTip, 3);
        }

        @Override
        public void onHide() {

        }

        @Override
        public boolean onBackPressed() {
            ToastUtils2.hide(PopupTipFragment.class.getSimpleName(), com.live.puzzle.R.anim.view_out_alpha);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        solutionBar.setListener(actionBarListener);
        // 480000 ms is eight minutes. The callback stops the timer so it cannot fire again while
        // the tip is open, and dismissing the tip starts it again.
        idleTimer = new IdleTimer(480000L, new IdleTimer.Callback() {
            @Override
            public void onTimeout() {
                idleTimer.stop();
                // 弹出提示对话框
                mContextDelegate.showDialogWithArgs(TipFragment.class, TipFragment.newArguments(
                        "", "你已长时间没有操作，练习自动暂停", "点击任意位置继续"))
                        .setDismissListener(new TipFragment.TipDismissListener() {
                            @Override
                            public void onDismiss() {
                                idleTimer.start();
                            }
                        });
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyImage(this.barScratchView, com.vallenix.android.it.R.drawable.question_bar_scratch);
        getThemePlugin().applyImage(this.barDeleteView, com.live.puzzle.R.drawable.title_bar_delete);
        // The favorite icon depends on the page showing, so it is re-applied whenever the theme
        // changes.
        setFavoriteIcon(isFavorite(viewPager.getCurrentItem()));
        getThemePlugin().applyImage(barMoreView, com.live.puzzle.R.drawable.title_bar_more);
    }

    @Override
    protected void onResume() {
        super.onResume();
        idleTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        idleTimer.stop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch counts as activity and restarts the idle countdown before the event goes on as
        // usual.
        idleTimer.reset();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        idleTimer.reset();
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onSolutionClosed(boolean isNoteWindow) {
        super.onSolutionClosed(isNoteWindow);
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_wrong_solution;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // -1 clears the session's current question id once this screen is gone.
        QuestionSession.getInstance().setCurrentId(-1);
    }

    @Override
    protected QuestionPanel.Mode getQuestionMode(int index) {
        if (answers[index] == null || answers[index].getAnswer() == null) {
            return QuestionPanel.Mode.QUESTION;
        }

        QuestionWithSolution question = null;
        try {
            question = questionDataSource.getQuestion(index);
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        if (question == null) {
            Logger.log(logTag(), "solution is null: " + index);
            return QuestionPanel.Mode.QUESTION;
        }
        return answers[index].getAnswer().isCorrect(question.getCorrectAnswer()) ?
                QuestionPanel.Mode.SOLUTION_RIGHT : QuestionPanel.Mode.SOLUTION_WRONG;

    }

    @Override
    protected void setAnswer(final int index, UserAnswer ua, boolean isCorrect) {
        super.setAnswer(index, ua, isCorrect);
        if (isCorrect) {
            new RemoveWrongQuestionApi(getCourse(), getQuestionId(index)) {
                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    mContextDelegate.postEvent(new KeypointUpdateEvent(getKeypoint().getId()));
                }
            }.call(null);
        }
    }

    @Override
    protected String getPageTitle() {
        return getKeypoint().getName() + getString(com.live.puzzle.R.string.error_questions);
    }

    @Override
    protected String getSourceType() {
        return "wrong";
    }

    @Override
    protected void refreshBarState() {
        setFavoriteIcon(isFavorite(viewPager.getCurrentItem()));
    }

    private void setFavoriteIcon(boolean isFavorited) {
        getThemePlugin().applyImage(barfavoriteView, isFavorited
                ? com.live.puzzle.R.drawable.title_bar_favorited : com.live.puzzle.R.drawable.title_bar_favorite);
    }

    /**
     * Returns a new array one shorter, without the given slot. Example: length 5 and index 2
     * copies slots 0 and 1, then slots 3 and 4 into positions 2 and 3. Needs a non-empty array and
     * 0 <= index < length.
     */
    private static UserAnswer[] removeAnswer(UserAnswer[] copyList, int index) {
        UserAnswer[] answerList = new UserAnswer[copyList.length - 1];
        System.arraycopy(copyList, 0, answerList, 0, index);
        System.arraycopy(copyList, index + 1, answerList, index, copyList.length - (index + 1));
        return answerList;
    }

    /**
     * Shown and dismissed by class during the delete request.
     */
    public static class DeletingDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(com.live.puzzle.R.string.deleting);
        }
    }

    /**
     * Adds the scratch pad only when no fragment with its tag exists, so repeated taps do not
     * stack pads. The image tip appears once, because GuideStatistics is marked right after it is
     * added.
     */
    private void showScratchAndTip() {
        if (getSupportFragmentManager().findFragmentByTag(ScratchFragment.class.getSimpleName()) == null) {
            ScratchFragment fragment = new ScratchFragment();
            fragment.setMode(ScratchFragment.TOOL_PEN | ScratchFragment.TOOL_ERASER | ScratchFragment.TOOL_CLEAR);
            scratchListener.bindTo(fragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(com.vallenix.android.it.R.id.container_single_fragment, fragment, ScratchFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
        }
        if (!GuideStatistics.getInstance().isScratchTipShown()) {
            PopupImageTipFragment fragment = PopupImageTipFragment.newInstance(com.vallenix.android.it.R.drawable.tip_scratch_question);
            popupTipListener.bindTo(fragment);
            FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
            ft2.add(containerTip.getId(), fragment, PopupTipFragment.class.getSimpleName());
            ft2.commitAllowingStateLoss();
            GuideStatistics.getInstance().markScratchTipShown();
        }

    }

    /**
     * Removes the fragment tagged with the class's simple name, which is how showScratchAndTip
     * tags it, playing only an exit animation.
     */
    private void hideFragment(Class aClass) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(0, com.live.puzzle.R.anim.view_out_top_down, 0, 0);
        fragmentTransaction.remove(getSupportFragmentManager().findFragmentByTag(aClass.getSimpleName()));
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getQuestionCount() {
        // Counts from the data source, so it drops after each deletion.
        return questionDataSource.getCount();
    }

    @Override
    protected String getAgainTip() {
        return KeypointTitleHelper.format(getActivity(), com.vallenix.android.it.R.string.browse_error_again_tip);
    }

    @Override
    protected boolean isBrowseMode() {
        // Together with isSolutionMode, marks this screen as browsing stored wrong questions with
        // their solutions.
        return true;
    }

    @Override
    protected boolean isSolutionMode() {
        return true;
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.ERROR;
    }
}
