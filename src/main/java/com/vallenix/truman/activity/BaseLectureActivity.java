package com.vallenix.truman.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.it.R;
import com.vallenix.truman.data.LectureCourse;

import java.util.List;

import unnamed.ApiException;
import unnamed.LectureCourseLoader;
import unnamed.NetworkException;

/**
 * A screen of the user's lectures with a page per lecture course: it loads the courses in the
 * background ({@link #fetchLectures()}), then the subclass makes the tabs ({@link #setupTabs()}).
 */
public abstract class BaseLectureActivity extends BaseActivity {

    @BindView(R.id.root_container)
    protected ViewGroup rootContainer;

    @BindView(R.id.title_bar)
    protected TitleBar titleBar;

    @BindView(R.id.course_lecture_container)
    protected ViewPager courseLectureContainer;

    protected List<LectureCourse> lectureCourses;
    protected LectureCourseLoader pagerAdapter;

    private AsyncTask<Void, Void, List<LectureCourse>> loadTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_my;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadLectureCourses();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    protected void initViews() {
    }

    /** The lecture courses to make pages of; runs on a background thread. */
    protected abstract List<LectureCourse> fetchLectures() throws ApiException, NetworkException;

    /** Makes the pages of {@link #lectureCourses}; runs on the main thread once they loaded. */
    protected abstract void setupTabs();

    /** The courses could not be loaded: no pages are shown. */
    protected void showLoadError() {
        courseLectureContainer.setVisibility(View.GONE);
    }

    private void loadLectureCourses() {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        loadTask = new AsyncTask<Void, Void, List<LectureCourse>>() {
            @Override
            protected List<LectureCourse> doInBackground(Void... voids) {
                try {
                    return fetchLectures();
                } catch (ApiException | NetworkException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<LectureCourse> courses) {
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
                lectureCourses = courses;
                setupTabs();
            }
        }.execute();
    }
}
