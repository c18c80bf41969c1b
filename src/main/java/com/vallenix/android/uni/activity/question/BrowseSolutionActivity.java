/*
 * Adds a right-hand sliding menu to a solution viewer and remembers the reading position per
 * limit, source type and keypoint id. The menu can be swiped open only on the last page.
 * loadKeypoint parses the keypoint from the "keypoint" JSON extra before anything reads
 * keypoint.getId(). onQuestionIdsLoaded then restores the saved page, and onPause stores the
 * current one. The menu's continue action calls onSolutionClosed, which either reopens this
 * activity class with a refreshed keypoint or jumps back to the first page, as isBrowseMode
 * decides. Subclasses supply the source type, tips, question ids and keypoint lookup.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.fragment.dialog.PageSeekDialogFragment;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.uni.ui.question.SolutionSlidingView;
import com.slidingmenu.lib.SlidingMenu;

import unnamed.GsonHolder;
import unnamed.Navigator;
import unnamed.QuestionDataManager;
import unnamed.SolutionProgressCache;

public abstract class BrowseSolutionActivity extends BaseSolutionActivity {
    protected QKeypoint keypoint;
    protected SolutionSlidingView slidingView;
    private SlidingMenu slidingMenu;
    private SolutionProgressCache progressCache = SolutionProgressCache.getInstance();
    /**
     * When set, the next onPause saves position 0 instead of the current page, so the reopened
     * screen starts at the first question; onPause clears the flag again right after saving.
     */
    private boolean returnToKeypoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupSlidingMenu();
    }

    private void setupSlidingMenu() {
        slidingView = new SolutionSlidingView(this);

        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // Swiping is off at first; updateSlidingMenu switches it to full-screen swiping only while
        // the last page is shown.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(slidingView);

        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // Text selection in the question content is turned off while the menu is open so
                // drags don't start selections; onClosed turns it back on.
                UbbSelectorPair.getInstance(getActivity()).setSelectionDisabled(true);
            }
        });
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                UbbSelectorPair.getInstance(getActivity()).setSelectionDisabled(false);
                // Closing the menu also resets the shared QuestionDataManager singleton.
                QuestionDataManager.getInstance().reset();
            }
        });
    }

    @Override
    protected void onPageChanged(int index) {
        super.onPageChanged(index);

        updateSlidingMenu(index);
    }

    protected boolean isLastPage(int index) {
        boolean isLastPage = false;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            // The count > 1 test keeps a single-page set from counting as last. Example: count 5,
            // index 4 gives true; count 1, index 0 gives false, so a one-question set never
            // enables the menu.
            isLastPage = index == count - 1 && count > 1;
        }
        return isLastPage;
    }

    protected void updateSlidingMenu(int index) {
        if (!isLastPage(index)) {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        } else {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            // The buttons are rebuilt each time the last page is reached, so they reflect the
            // current unfinished state rather than the state when the menu was created.
            updateSlidingView();
        }
    }

    /**
     * Routes the menu's continue button to onSolutionClosed, passing isBrowseMode() as the renew
     * flag.
     */
    private SolutionSlidingView.SlidingMenuAction slidingViewCallback = new SolutionSlidingView.SlidingMenuAction() {

        @Override
        public void onContinue() {
            onSolutionClosed(isBrowseMode());
        }
    };

    protected void updateSlidingView() {
        // Binds this callback to the sliding view before its buttons are set up.
        slidingViewCallback.attach(slidingView);
        // With unfinished questions the menu shows the again tip in BROWSE mode, otherwise the
        // empty tip in NONE mode. The "from" extra defaults to 0 here but to -1 in
        // returnKeypointResult.
        if (hasUnfinishedQuestions()) {
            slidingView.setupButtons(getAgainTip(), 
                    SolutionSlidingView.Mode.BROWSE, 
                    getIntent().getIntExtra("from", 0));
        } else {
            slidingView.setupButtons(getEmptyTip(),
                    SolutionSlidingView.Mode.NONE,
                    getIntent().getIntExtra("from", 0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is stored in progressCache under the key of getLimit(), getSourceType() and
        // the keypoint id, the same key getSavedPosition reads.
        saveProgress(returnToKeypoint? 0 : getCurrentIndex());
        returnToKeypoint = false;
    }

    @Override
    protected void onQuestionIdsLoaded() {
        super.onQuestionIdsLoaded();
        int position = getSavedPosition();
        // The saved page is applied only when it lies inside the loaded ids. Example: a saved 7
        // with 5 ids, or a negative value, leaves the pager where it is.
        if (position >= 0 && position < getLoadedQuestionIds().length) {
            viewPager.setCurrentItem(getSavedPosition());
        }
    }

    protected int getSavedPosition() {
        // Relies on keypoint having been set by loadKeypoint, since its id is part of the cache
        // key.
        return progressCache.getPosition(getLimit(),
                getSourceType(),
                keypoint.getId());
    }

    protected abstract String getSourceType();

    private void saveProgress(int position) {
        progressCache.savePosition(getLimit(),
                getSourceType(),
                keypoint.getId(),
                position);
    }

    protected QKeypoint getKeypoint() {
        return keypoint;
    }

    protected abstract String getAgainTip();
    protected abstract boolean isBrowseMode();

    protected void showMoreDialog(int from) {
        // The pager position is mapped through getQuestionIndex before it is handed to the dialog.
        int index = getQuestionIndex(getCurrentIndex());
        UbbSelectorPair.getInstance(getActivity()).setSelectionDisabled(true);
        Bundle args = QuestionMoreDialogFragment.createArgumentsNoCollect(
                getLimit(), index, from);
        mContextDelegate.showDialog(QuestionMoreDialogFragment.class, args);
    }

    protected void showPageSeekDialog(int from) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            Bundle args = PageSeekDialogFragment.newArguments(adapter.getCount(),
                    getCurrentIndex(), 
                    from);
            // The dialog is opened with the page count and current page, and its chosen page is
            // applied directly to the pager.
            mContextDelegate.showDialog(PageSeekDialogFragment.class, args)
                    .setPageListener(new PageSeekDialogFragment.PageListener() {
                        @Override
                        public void onPageSelected(int index) {
                            viewPager.setCurrentItem(index);
                        }
                    });
        }
    }

    @Override
    protected int[] loadKeypoint(Bundle savedInstanceState) {
        String keypointJson = getIntent().getStringExtra("keypoint");
        // Subclass getQuestionIds implementations read this keypoint, so it must be assigned
        // before the call below.
        keypoint = GsonHolder.fromJson(keypointJson, QKeypoint.class);
        return getQuestionIds();
    }

    protected abstract boolean hasUnfinishedQuestions();

    @Override
    protected boolean allowsBackToKeypoint() {
        return false;
    }

    protected void onSolutionClosed(boolean renew) {
        // Closing the menu and dropping the solution cache happen in both branches.
        slidingMenu.close();
        if (solutionCache != null) {
            solutionCache.clear();
            solutionCache = null;
        }

        // On renew, returnToKeypoint makes the onPause that follows finish() save position 0, and
        // a new instance is launched. Otherwise the same screen just goes back to page 0.
        if (renew) {
            returnToKeypoint = true;
            returnKeypointResult();
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    protected void returnKeypointResult() {
        // A fresh keypoint from findKeypoint is preferred; when that lookup returns null, the
        // keypoint already held is sent on.
        QKeypoint keypoint = findKeypoint(this.keypoint.getId());
        if (keypoint == null) {
            keypoint = this.keypoint;
        }
        Navigator.openSolution(this, getClass(), getLimit(), 
                GsonHolder.toJson(keypoint),
                getIntent().getIntExtra("from", -1));
        finish();
    }

    protected abstract QKeypoint findKeypoint(int id);
    protected abstract int[] getQuestionIds();
}
