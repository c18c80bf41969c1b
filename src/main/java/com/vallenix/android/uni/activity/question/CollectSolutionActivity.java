/*
 * Shows the solutions of a keypoint's collected (favorite) questions, with a title bar for
 * toggling the favorite, seeking pages and opening the more dialog. Both the favorite toggle and
 * the "update.collect" broadcast rebuild the last-page menu buttons. That rebuild is needed
 * because whether any question is still favorited decides between the again tip and the empty tip.
 * Progress is stored under the "collect" source type, and keypoint lookups use the COLLECT filter.
 */
package com.vallenix.android.uni.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.ui.question.QuestionPanel;

import unnamed.KeypointTitleHelper;

public class CollectSolutionActivity extends BrowseAnswerSolutionActivity {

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
                    // The icon is switched to the new state first, then the state is stored with
                    // setFavorite, then the last-page menu is rebuilt to match.
                    boolean favoried = isFavorite(viewPager.getCurrentItem());
                    updateFavoriteIcon(!favoried);
                    setFavorite(!favoried);
                    refreshSolutionPanel();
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
    protected int getLayoutId() {
        return R.layout.activity_collect_note_solution;
    }

    @Override
    protected QuestionPanel.Mode getPanelMode(int index) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getTitleText() {
        // The title is the keypoint name followed by the collect string.
        return getKeypoint().getName()
                + getString(com.live.puzzle.R.string.collect);
    }

    @Override
    protected String getSourceType() {
        return "collect";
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
    protected int getQuestionCount() {
        return questionSet.getCount();
    }

    @Override
    protected boolean isCheckMode() {
        return true;
    }

    @Override
    protected String getAgainTip() {
        return KeypointTitleHelper.getString(getActivity(),
                R.string.browse_collect_again_tip);
    }

    @Override
    protected boolean isBrowseMode() {
        return true;
    }

    @Override
    protected boolean isAnswerable() {
        return true;
    }

    @Override
    protected boolean hasUnfinishedQuestions() {
        // Despite its name, finished becomes true as soon as any loaded question is still
        // favorited. That makes the menu show the again tip in BROWSE mode. Example: 3 questions,
        // none favorited, gives false and the empty tip.
        boolean finished = false;
        for (int i = 0; i < getLoadedQuestionIds().length; i++) {
            if (isFavorite(i)) {
                finished = true;
                break;
            }
        }

        return finished;
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.COLLECT;
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.tip_no_more_collect_questions);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // On an "update.collect" broadcast the menu buttons are rebuilt before the intent is
        // passed to the superclass.
        if (intent.getAction().equals("update.collect")) {
            refreshSolutionPanel();
        }

        super.onBroadcast(intent);
    }

    private void refreshSolutionPanel() {
        // The rebuild happens only while the last page is shown and the sliding view exists, since
        // only then are the buttons visible.
        if (isLastPage(getCurrentIndex()) && slidingView != null) {
            updateSlidingView();
        }
    }
}
