package com.vallenix.android.uni.fragment.base;

/**
 * A fragment about one course.
 */
public class BaseCourseFragment extends BaseFragment {

    /**
     * The "course_id" argument, else the "course_id" extra of the screen's intent (a course screen
     * keeps its course there), else 0.
     */
    protected int getCourseId() {
        if (getArguments() != null && getArguments().containsKey("course_id")) {
            return getArguments().getInt("course_id");
        }
        return getActivity() == null ? 0 : getActivity().getIntent().getIntExtra("course_id", 0);
    }
}
