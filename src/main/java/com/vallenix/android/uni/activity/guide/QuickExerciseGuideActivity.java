/*
 * Shows a single guide page for quick practice. Its next action may record that the guide was
 * shown, then launches a quick exercise for the current course and closes the guide. A restored
 * page gets the same listener back through onRestoreFragmentState.
 */
package com.vallenix.android.uni.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.fragment.GuideFragment;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.GuideStatistics;
import unnamed.Navigator;

public class QuickExerciseGuideActivity extends BaseGuideActivity {

    /**
     * Shared by the new fragment and the one restored with the screen, which comes back without
     * its listener.
     */
    private final GuideFragment.GuideNextListener guideListener = new GuideFragment.GuideNextListener() {
        @Override
        public void onNext(boolean downloadTutorial) {
            onGuideFinished(downloadTutorial);
            finish();
        }
    };

    @Override
    protected BaseFragment[] createGuideFragments() {
        return buildQuickGuideFragments();
    }

    /**
     * Protected, so a subclass can override the page list; each page built here carries
     * guideListener.
     */
    protected GuideFragment[] buildQuickGuideFragments() {
        return new GuideFragment[] {
                GuideFragment.newInstance(0, R.string.home_quick_practice, R.string.quick_guide_desc,
                        R.string.quick_guide_lets_go).setListener(guideListener)
        };
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        if (fragment instanceof GuideFragment) {
            ((GuideFragment) fragment).setListener(guideListener);
        }
    }

    private void onGuideFinished(boolean downloadTutor) {
        // The shown flag is set only when the page reports true.
        if (downloadTutor) {
            GuideStatistics.getInstance().setQuickGuideShown();
        }
        // The trailing 1 is passed to Navigator.startExercise as given.
        Navigator.startExercise(getActivity(), getCourseId(), CreateExerciseApi.QuickExerciseForm.create(), 1);
    }
}
