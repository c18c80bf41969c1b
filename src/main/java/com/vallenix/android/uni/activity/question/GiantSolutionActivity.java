/*
 * Shows read-only solutions for a keypoint's questions, with no user answers and no answering,
 * plus favorite, page seek and more-dialog buttons in the title bar. Question ids come from
 * KeypointManager: getQuestionIds reads the cached ids, and loadQuestionIds fetches them. The
 * last-page menu always shows the again tip, because hasUnfinishedQuestions always returns true.
 * Since isBrowseMode is false, continuing returns to the first page instead of reopening the
 * screen.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.ui.question.QuestionPanel;

import unnamed.ApiException;
import unnamed.KeypointManager;
import unnamed.KeypointTitleHelper;
import unnamed.NetworkException;

public class GiantSolutionActivity extends BrowseSolutionActivity {
    @BindView(R.id.question_bar_progress)
    ImageView barProgressView;
    @BindView(R.id.question_bar_favorite)
    ImageView barfavoriteView;
    @BindView(R.id.question_bar_more)
    ImageView barMoreView;

    @ViewId(R.id.solution_bar)
    private ActionBar solutionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        solutionBar.setListener(new ActionBar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id) {
                switch (id) {
                case R.id.question_bar_favorite:
                    // The favorite state is flipped in the icon first and then stored with
                    // setFavorite; the sliding menu is not rebuilt here.
                    boolean favoried = GiantSolutionActivity.this
                            .isFavorite(viewPager.getCurrentItem());
                    updateFavoriteIcon(!favoried);
                    setFavorite(!favoried);

                    break;

                case R.id.question_bar_progress:
                    showPageSeekDialog(0);
                    break;

                case R.id.question_bar_more:
                    showMoreDialog(0);
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().setImageResource(barProgressView,
                R.drawable.question_bar_progress);

        // The favorite icon follows the page currently shown, so it is redrawn from isFavorite on
        // each theme change.
        updateFavoriteIcon(isFavorite(viewPager.getCurrentItem()));

        getThemePlugin().setImageResource(barMoreView, com.live.puzzle.R.drawable.title_bar_more);
    }

    @Override
    protected void onSolutionClosed(boolean renew) {
        super.onSolutionClosed(renew);
    }

    @Override
    protected QuestionPanel.Mode getPanelMode(int index) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getTitleText() {
        // The keypoint name is formatted into the giant solution title string.
        return getString(R.string.giant_solution_title,
                getKeypoint().getName());
    }

    @Override
    protected int[] getQuestionIds() {
        // Both lookups are keyed by the limit and the keypoint id.
        return KeypointManager.getInstance().getCachedQuestionIds(getLimit(), getKeypoint().getId());
    }

    @Override
    protected int[] loadQuestionIds(String keypointId)
            throws NetworkException, ApiException {
        return KeypointManager.getInstance().fetchQuestionIds(getLimit(), getKeypoint().getId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_giant_solution;
    }

    @Override
    protected void refreshFavoriteIcon() {
        updateFavoriteIcon(isFavorite(viewPager.getCurrentItem()));
    }

    private void updateFavoriteIcon(boolean favoried) {
        getThemePlugin().setImageResource(barfavoriteView,
                favoried ? com.live.puzzle.R.drawable.title_bar_favorited
                        : com.live.puzzle.R.drawable.title_bar_favorite);
    }

    @Override
    protected String getSourceType() {
        return "giant";
    }

    @Override
    public int getQuestionCount() {
        return questionSet.getCount();
    }

    @Override
    protected boolean isCheckMode() {
        return true;
    }

    @Override
    protected UserAnswer getAnswer(int index) {
        // With no stored answers, every page is shown without a user answer.
        return null;
    }

    @Override
    protected String getAgainTip() {
        return KeypointTitleHelper.getString(getActivity(),
                R.string.browse_giant_again_tip);
    }

    @Override
    protected boolean isBrowseMode() {
        // False means continue calls onSolutionClosed(false), which closes the menu and moves the
        // pager to page 0.
        return false;
    }

    @Override
    protected boolean isAnswerable() {
        return false;
    }

    @Override
    protected QKeypoint findKeypoint(int id) {
        // If returnKeypointResult runs, this null makes it send on the keypoint already held.
        return null;
    }

    @Override
    protected boolean hasUnfinishedQuestions() {
        // Always true, so the last page always shows the again tip with BROWSE buttons.
        return true;
    }
}
