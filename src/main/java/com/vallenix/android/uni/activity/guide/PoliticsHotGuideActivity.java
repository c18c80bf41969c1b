/*
 * Shows one guide page for the politics-hot exercise. Pressing next starts a sprint exercise for
 * the current course, built from the intent's "type" and "sprint_id" extras, and then closes the
 * guide. The same listener is attached both when the page is created and when the framework
 * restores it.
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

public class PoliticsHotGuideActivity extends BaseGuideActivity {

    /**
     * Shared by the new fragment and the one restored with the screen, which comes back without
     * its listener.
     */
    private final GuideFragment.GuideNextListener guideListener = new GuideFragment.GuideNextListener() {
        @Override
        public void onNext(boolean downloadTutorial) {
            onGuideFinished(downloadTutorial);
            // Finishing after navigation removes the guide from the back stack once the exercise
            // has been launched.
            finish();
        }
    };

    @Override
    protected BaseFragment[] createGuideFragments() {
        return new GuideFragment[] {
                GuideFragment.newInstance(0, R.string.politics_hot, R.string.politics_hot_guide_desc,
                        R.string.politics_hot_lets_go).setListener(guideListener)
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
        // Whether the guide is marked as shown depends on the flag the page passes, but the
        // exercise starts either way.
        if (downloadTutor) {
            GuideStatistics.getInstance().setPoliticsHotGuideShown();
        }
        // Missing extras default to -1 and are passed to genSprintForm unchanged.
        int type = getIntent().getIntExtra("type", -1);
        int sprintId = getIntent().getIntExtra("sprint_id", -1);
        Navigator.startExercise(getActivity(), getCourseId(), CreateExerciseApi.CreateExerciseForm.genSprintForm(type, sprintId));
    }
}
