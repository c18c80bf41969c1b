/*
 * Resolves the course id for course-scoped loading fragments. An explicit "course_id" argument
 * wins, then the hosting BaseCourseActivity's id, then the activity intent's "course_id" extra,
 * which defaults to 0.
 */
package com.vallenix.android.uni.fragment.loaddata;

import com.vallenix.android.uni.activity.base.BaseCourseActivity;

public abstract class BaseCourseLoadDataFragment<T> extends LoadDataFragment<T> {

    protected int getCourseId() {
        if (this.getArguments() != null && this.getArguments().containsKey("course_id")) {
            return this.getArguments().getInt("course_id");
        } else if (this.getActivity() instanceof BaseCourseActivity) {
            return ((BaseCourseActivity) this.getActivity()).getCourseId();
        } else {
            return this.getActivity().getIntent().getIntExtra("course_id", 0);
        }
    }
}
