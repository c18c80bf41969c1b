/*
 * The lecture home screen. onCreate wires the search box, the course tabs, the picker opener, the
 * app-bar offset tracking and the tip's retry, then loads the user's courses. Once the courses
 * arrive, the tabs are rebuilt and a course is selected: the one whose prefix matches ApiHelper's
 * saved default, or else the first. selectCourse stores the course, saves it as the lecture course
 * set, marks its tab and loads its goods and lectures into two sections. Failures and empty
 * results show a tip instead of the sections. The picker fragment reports back through
 * onCourseSelected, which may reorder the tabs and save the new order.
 */
package com.vallenix.truman.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.truman.api.LectureAllApi;
import com.vallenix.truman.api.LectureCourseOrderApi;
import com.vallenix.truman.data.Goods;
import com.vallenix.truman.data.LectureCourse;
import com.vallenix.truman.fragment.dialog.AllCoursesFragment;
import com.vallenix.truman.ui.adapter.LectureSearchBox;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiHelper;
import unnamed.BaseListAdapter;
import unnamed.CollectionUtils;
import unnamed.GoodsLectureAdapter;
import unnamed.LectureAllAdapter;
import unnamed.LectureCourseApi;
import unnamed.Navigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ToastUtils2;

/**
 * The lecture tab of home (课程): what the current lecture course sells and all its lectures, from
 * the server; course tabs in the user's order, with a picker to choose a course and drag the
 * courses into another order; and the box that opens the lecture search. The current course is
 * the lectures' course set of {@link ApiHelper}.
 */
public class LectureAllActivity extends BaseActivity implements AllCoursesFragment.OnCourseSelectedListener {
    /**
     * The fragment tag used both to find an open picker and to keep a second one from opening.
     */
    private static final String ALL_COURSES = "all.courses";

    @ViewId(R.id.app_bar)
    private AppBarLayout appBar;
    @ViewId(R.id.search_box_container)
    private ViewGroup searchBoxContainer;
    @ViewId(R.id.course_tabs)
    private TabLayout courseTabs;
    @ViewId(R.id.open_course_container)
    private View openCourseContainer;
    @ViewId(R.id.goods_title)
    private View goodsTitle;
    @ViewId(R.id.goods_list)
    private ViewGroup goodsList;
    @ViewId(R.id.lectures_title)
    private View lecturesTitle;
    @ViewId(R.id.lecture_list)
    private ViewGroup lectureList;
    @ViewId(R.id.lecture_tip)
    private TextView tipView;

    private List<LectureCourse> courses = new ArrayList<>();
    private LectureCourse currentCourse;
    private LectureAllApi contentApi;
    /** True while the app bar is collapsed, so the course tabs are stuck to the top. */
    private boolean headerPinned;
    /** True while tabs are changed by code, so their selection is not taken as the user's. */
    private boolean bindingTabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LectureSearchBox searchBox = new LectureSearchBox(this);
        searchBoxContainer.addView(searchBox);
        // The search box opens the lecture search route with searchType 1.
        searchBox.getSearchView().setOnClickListener(v -> Router.getInstance().route(this,
                new RouteRequest.Builder().uri("/lecture/search").addParam("searchType", 1).build()));
        courseTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selections made by bindTabs or selectTab are ignored here; only the user's taps
                // change the course.
                if (!bindingTabs) {
                    selectCourse((LectureCourse) tab.getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        openCourseContainer.setOnClickListener(v -> showAllCourses());
        // The header counts as pinned when the bar has a scroll range and has scrolled all of it.
        // With a range of 200, an offset of -200 pins and -150 does not; a range of 0 never pins.
        appBar.addOnOffsetChangedListener((bar, offset) ->
                headerPinned = bar.getTotalScrollRange() > 0 && -offset >= bar.getTotalScrollRange());
        // The tip doubles as a retry: with no course yet it reloads the courses, otherwise it
        // reloads the current course's content.
        tipView.setOnClickListener(v -> {
            if (currentCourse == null) {
                loadCourses();
            } else {
                loadContent();
            }
        });
        loadCourses();
    }

    /** Follows the lectures' course set when it was changed elsewhere, e.g. by the question bank's card. */
    @Override
    protected void onResume() {
        super.onResume();
        LectureCourse course = findCourse(ApiHelper.getInstance().getDefaultKePrefix());
        // The screen switches only when it already has a course and the saved prefix names a
        // different one among the loaded courses.
        if (currentCourse != null && course != null && course.getId() != currentCourse.getId()) {
            selectCourse(course);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // This covers any picker attached to this activity, including one the fragment manager
        // attaches again, so each picker reports here.
        if (fragment instanceof AllCoursesFragment) {
            ((AllCoursesFragment) fragment).setOnCourseSelectedListener(this);
        }
    }

    private void loadCourses() {
        new LectureCourseApi() {
            @Override
            protected void onSuccess(List<LectureCourse> result) {
                super.onSuccess(result);
                // An empty result shows the empty tip and leaves the tabs and the current course
                // as they were.
                if (CollectionUtils.isEmpty(result)) {
                    showTip(R.string.lecture_empty);
                    return;
                }
                // The result is copied, so replacing or reordering courses later never touches the
                // list the API returned.
                courses = new ArrayList<>(result);
                bindTabs();
                LectureCourse course = findCourse(ApiHelper.getInstance().getDefaultKePrefix());
                // If the saved prefix is not among the loaded courses, the first course is used.
                selectCourse(course != null ? course : courses.get(0));
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                showTip(R.string.lecture_load_failed);
            }
        }.call(this);
    }

    private void bindTabs() {
        // The flag is raised because removing and adding tabs can fire selection callbacks. Tabs
        // are added unselected, so none is marked until selectTab runs.
        bindingTabs = true;
        courseTabs.removeAllTabs();
        for (LectureCourse course : courses) {
            courseTabs.addTab(courseTabs.newTab().setText(course.getShortName()).setTag(course), false);
        }
        bindingTabs = false;
    }

    private void selectTab(LectureCourse course) {
        bindingTabs = true;
        // Tabs are matched by course id, and the flag keeps tab.select() from calling selectCourse
        // again.
        for (int i = 0; i < courseTabs.getTabCount(); i++) {
            TabLayout.Tab tab = courseTabs.getTabAt(i);
            if (((LectureCourse) tab.getTag()).getId() == course.getId()) {
                tab.select();
            }
        }
        bindingTabs = false;
    }

    /** The course of that prefix among the user's courses, or null. */
    private LectureCourse findCourse(String prefix) {
        for (LectureCourse course : courses) {
            // A null prefix matches no course, so null is returned.
            if (course.getPrefix().equals(prefix)) {
                return course;
            }
        }
        return null;
    }

    /** Makes the course the lectures' current one and loads what it sells. */
    private void selectCourse(LectureCourse course) {
        currentCourse = course;
        // The course set is saved before the content loads, which is what onResume compares
        // against later.
        ApiHelper.getInstance().setKeCourseSet(course.getPrefix());
        selectTab(course);
        loadContent();
    }

    private void loadContent() {
        // Any earlier request is cancelled, so a late reply for a previous course does not replace
        // the current content.
        if (contentApi != null) {
            contentApi.cancel();
        }
        // The course is captured so the reply is shown with the course it was requested for, even
        // if currentCourse changes before it arrives.
        final LectureCourse course = currentCourse;
        contentApi = new LectureAllApi(course.getPrefix()) {
            @Override
            protected void onSuccess(ApiResult result) {
                super.onSuccess(result);
                showContent(course, result);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                showTip(R.string.lecture_load_failed);
            }
        };
        contentApi.call(this);
    }

    private void showContent(LectureCourse course, LectureAllApi.ApiResult result) {
        GoodsLectureAdapter goodsAdapter = new GoodsLectureAdapter(this, course.getPrefix());
        // A null list from the server is treated as empty.
        goodsAdapter.setItems(result.getGoods() == null ? new ArrayList<Goods>() : result.getGoods());
        fill(goodsTitle, goodsList, goodsAdapter);
        LectureAllAdapter lectureAdapter = new LectureAllAdapter(this, course.getPrefix());
        lectureAdapter.setItems(result.getLectures() == null ? new ArrayList<Lecture>() : result.getLectures());
        fill(lecturesTitle, lectureList, lectureAdapter);
        // The empty tip shows only when both sections have no items.
        if (goodsAdapter.getCount() + lectureAdapter.getCount() == 0) {
            showTip(R.string.lecture_empty);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /** Puts a row for each of the adapter's items into the section, shown when it has any. */
    private void fill(View title, ViewGroup section, BaseListAdapter<?> adapter) {
        section.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built fresh with no view to reuse, one for each item.
            View row = adapter.getView(i, null, section);
            final Object item = adapter.getItem(i);
            // Each row captures its own item for the click.
            row.setOnClickListener(v -> open(item));
            section.addView(row);
        }
        // A section's title is hidden when it has no rows.
        title.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens a lecture, or the lecture set of a goods of content type 3. */
    private void open(Object item) {
        // A goods of content type 3 opens its lecture set by route. For example, prefix "abc" with
        // set id 12 gives "/abc/lectureSet/12".
        if (item instanceof Goods && ((Goods) item).getContentType() == 3) {
            Router.getInstance().open(this, String.format("/%s/lectureSet/%s",
                    currentCourse.getPrefix(), ((Goods) item).getLectureSetSummary().getId()));
            return;
        }
        // Other goods open their lecture summary, and plain items are lectures themselves.
        Lecture lecture = item instanceof Goods ? ((Goods) item).getLectureSummary() : (Lecture) item;
        Navigator.toLectureDetail(this, lecture.getId(), "lectureAll");
    }

    private void showTip(int textId) {
        // Both sections are emptied and their titles hidden, so the tip shows alone.
        goodsList.removeAllViews();
        lectureList.removeAllViews();
        goodsTitle.setVisibility(View.GONE);
        lecturesTitle.setVisibility(View.GONE);
        tipView.setText(textId);
        tipView.setVisibility(View.VISIBLE);
    }

    /** Shows the course picker over the tab; it sits right under the top when the tabs are stuck there. */
    private void showAllCourses() {
        // Nothing happens before a course is loaded, or while a picker is already open.
        if (currentCourse == null || getSupportFragmentManager().findFragmentByTag(ALL_COURSES) != null) {
            return;
        }
        AllCoursesFragment fragment = new AllCoursesFragment();
        // headerPinned is passed to the picker so it can position itself under the top when the
        // tabs are stuck there.
        fragment.setArguments(AllCoursesFragment.newInstance(courses, currentCourse, headerPinned));
        // Allowing state loss means the add does not throw after the activity's state is saved,
        // though it may then be lost.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.all_courses_container, fragment, ALL_COURSES)
                .commitAllowingStateLoss();
    }

    /** Closes the picker; a new order is shown and saved, a new course selected. */
    @Override
    public void onCourseSelected(List<LectureCourse> updatedCourses, LectureCourse selectedCourse, boolean orderChanged) {
        Fragment picker = getSupportFragmentManager().findFragmentByTag(ALL_COURSES);
        if (picker != null) {
            getSupportFragmentManager().beginTransaction().remove(picker).commitAllowingStateLoss();
        }
        // The tabs are rebuilt and the order saved only for a real, non-empty reorder.
        if (orderChanged && !updatedCourses.isEmpty()) {
            courses = new ArrayList<>(updatedCourses);
            bindTabs();
            saveOrder();
        }
        // The chosen course is found again by prefix in the current list; with no choice, the
        // current course is kept.
        LectureCourse course = findCourse(selectedCourse != null ? selectedCourse.getPrefix() : currentCourse.getPrefix());
        if (course == null) {
            // If no loaded course matches, the first course is used.
            course = courses.get(0);
        }
        if (course.getId() != currentCourse.getId()) {
            selectCourse(course);
        } else {
            // For the same course, the tab is only marked again, because a rebuild by bindTabs
            // leaves no tab selected.
            selectTab(course);
        }
    }

    private void saveOrder() {
        // The new order is sent to the server. On failure the user only sees a toast, and the
        // order shown here stays as chosen.
        new LectureCourseOrderApi(courses) {
            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                ToastUtils2.toast(getString(R.string.lecture_course_order_failed));
            }
        }.call(this);
    }
}
