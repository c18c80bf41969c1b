package com.vallenix.android.uni.activity.guide;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.fragment.GuideFragment;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.GuideStatistics;
import unnamed.Navigator;

public class QuickExerciseGuideActivity extends BaseGuideActivity {

    @Override
    protected BaseFragment[] createGuideFragments() {
        return buildQuickGuideFragments();
    }

    /**
     * A single-page guide, kept separate from createGuideFragments so subclasses can reuse or
     * override it.
     */
    protected GuideFragment[] buildQuickGuideFragments() {
        return new GuideFragment[] {
                GuideFragment.newInstance(0, R.string.home_quick_practice, R.string.quick_guide_desc,
                        R.string.quick_guide_lets_go).setListener(new GuideFragment.GuideNextListener() {
                    @Override
                    public void onNext(boolean downloadTutorial) {
                        onGuideFinished(downloadTutorial);
                        finish();
                    }
                })
        };
    }

    /**
     * The guide is marked as shown only when the flag is set, but the quick exercise is always
     * started.
     */
    private void onGuideFinished(boolean downloadTutor) {
        if (downloadTutor) {
            GuideStatistics.getInstance().setQuickGuideShown();
        }
        Navigator.startExercise(getActivity(), getCourseId(), CreateExerciseApi.QuickExerciseForm.create(), 1);
    }
}
