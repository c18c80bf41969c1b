package com.vallenix.android.uni.fragment.base;

/**
 * An exercise report page about one course.
 */
public class BaseExerciseReportFragment extends BaseCourseFragment {

    /**
     * The course's prefix: the "coursePrefix" argument, else the "coursePrefix" extra of the
     * screen's intent (its route's path variable).
     */
    protected String getCoursePrefix() {
        if (getArguments() != null && getArguments().containsKey("coursePrefix")) {
            return getArguments().getString("coursePrefix");
        }
        return getActivity() == null ? null : getActivity().getIntent().getStringExtra("coursePrefix");
    }
}
