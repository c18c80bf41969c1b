/*
 * Resolves the course id and course prefix for a course screen during onCreate. The id falls back
 * to the launching intent's "course_id" extra, and the prefix falls back to a CourseManager lookup
 * by that id, so subclasses can rely on getCourseId once super.onCreate has returned.
 */
package com.vallenix.android.uni.activity.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.CourseManager;

public abstract class BaseCourseActivity extends BaseActivity {

    @RequestParam
    private int courseId;
    @PathVariable
    protected String coursePrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-positive id counts as unset; the extra defaults to 0 when absent.
        if (courseId <= 0) {
            courseId = getIntent().getIntExtra("course_id", 0);
        }
        // Writing the resolved id back lets later readers of the intent's "course_id" see the same
        // value.
        getIntent().putExtra("course_id", courseId);

        if (TextUtils.isEmpty(coursePrefix)) {
            coursePrefix = CourseManager.getInstance().getCoursePrefix(courseId);
        }
    }

    public int getCourseId() {
        return courseId;
    }
}
