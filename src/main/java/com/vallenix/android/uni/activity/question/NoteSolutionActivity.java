/*
 * Shows the solutions of the questions that have notes, one per page, on top of
 * BrowseAnswerSolutionActivity's browsing. Every page uses SOLUTION mode, the list is fetched with
 * the NOTES filter and the source type is "note". An action bar offers more, favorite and progress
 * buttons for the current page, and an "update.note" broadcast reloads the current page so an
 * edited note shows up.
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

// 笔记详情页
public class NoteSolutionActivity extends BrowseAnswerSolutionActivity {

    @BindView(R.id.question_bar_progress)
    ImageView barProgressView;
    @BindView(R.id.question_bar_favorite)
    ImageView barfavoriteView;
    @BindView(R.id.question_bar_more)
    ImageView barMoreView;
    @ViewId(R.id.solution_bar)
    private ActionBar solutionBar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        solutionBar.setListener(new ActionBar.ActionBarListener() {
            @Override
            public void onItemClick(int id) {
                // Index of the page on screen; the favorite action reads and changes its state.
                int index = viewPager.getCurrentItem();
                switch (id) {
                    case R.id.question_bar_more:
                        showMoreMenu(0);
                        break;
                    case R.id.question_bar_favorite:
                        // Toggles the current page: the icon flips first, then setFavorite stores
                        // the new state and the page is reloaded.
                        boolean isFav = isFavorite(index);
                        updateFavoriteIcon(!isFav);
                        setFavorite(!isFav);
                        refreshNoteView();
                        break;
                    case R.id.question_bar_progress:
                        showProgress(0);
                        break;
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyImageSrc(barProgressView, R.drawable.question_bar_progress);
        // The favorite icon depends on the current page, so theming reads its state again.
        updateFavoriteIcon(isFavorite(viewPager.getCurrentItem()));
        getThemePlugin().applyImageSrc(barMoreView, com.live.puzzle.R.drawable.title_bar_more);
    }

    @Override
    protected void onSolutionClosed(boolean needRefresh) {
        super.onSolutionClosed(needRefresh);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_note_solution;
    }

    @Override
    protected QuestionPanel.Mode getPanelMode(int id) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getTitleText() {
        return getCategory().getName();
    }

    @Override
    protected String getSourceType() {
        return "note";
    }

    @Override
    protected void refreshFavoriteIcon() {
        updateFavoriteIcon(isFavorite(viewPager.getCurrentItem()));
    }

    private void updateFavoriteIcon(boolean isFav) {
        getThemePlugin().applyImageSrc(barfavoriteView,
                isFav ? com.live.puzzle.R.drawable.title_bar_favorited : com.live.puzzle.R.drawable.title_bar_favorite);
    }

    @Override
    protected int getBrowseType() {
        return BrowseConfig.getType();
    }

    @Override
    protected boolean isCheckMode() {
        return false;
    }

    @Override
    protected String getAgainTip() {
        return KeypointTitleHelper.getText(getActivity(), R.string.browse_note_again_tip);
    }

    @Override
    protected boolean isBrowseMode() {
        return true;
    }

    @Override
    protected boolean isNoteEnabled() {
        return true;
    }

    @Override
    protected boolean hasUnfinishedQuestions() {
        // True as soon as one question id has a note in the data provider; e.g. ids [11, 12] with
        // a note only for 12 return true at the second id, and no notes give false.
        for (int i = 0; i < getQuestionIds().length; i++) {
            if (getDataProvider().getNote(getCourseId(), getQuestionId(i)) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.NOTES;
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.tip_no_more_note_questions);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.note")) {
            // The view is refreshed before the broadcast also reaches the base class.
            refreshNoteView();
        }
        super.onBroadcast(intent);
    }

    private void refreshNoteView() {
        // Reloads only when the current question has loaded and the adapter exists.
        if (isQuestionLoaded(getCurrentIndex()) && adapter != null) {
            reloadCurrentPage();
        }
    }
}
