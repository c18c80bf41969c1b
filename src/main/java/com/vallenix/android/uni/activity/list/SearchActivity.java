/*
 * Searches within one course at a time. Each course from CourseManager becomes a SearchCourseEntry
 * and a page in a ViewPager whose swiping is disabled, so the page changes only through the course
 * selector, which is shown unless there is exactly one course. A search bar query goes to the
 * SearchFragment of the current page as a new key. Choosing another course moves to its page and
 * reruns any non-empty query there as an old key. The selected index survives recreation under the
 * "course_index" saved-state key.
 */
package com.vallenix.android.uni.activity.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.fragment.list.SearchFragment;
import com.vallenix.android.uni.ui.list.SearchCourseSelectView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseManager;
import unnamed.BasePagerAdapter;
import unnamed.AppConfig;

@Route({"/search", "/lecture/search"})
public class SearchActivity extends BaseActivity {
    // Gets a fixed label and the id of AppConfig's course in the static block below, when the
    // class is first loaded.
    public static Course ALL_COURSE = new Course();
    // Holds one entry per course, index-aligned with the pager pages and the selector options; it
    // is built before initViews because the adapter's getCount reads its length.
    private SearchCourseEntry[] courseEntries;
    // Defaults to 0 and is restored from saved state before the views are built.
    private int currentCourseIndex;
    @ViewId(R.id.container_course)
    private ViewGroup courseContainer;
    private SearchPagerAdapter pagerAdapter;
    @BindView(R.id.title_bar)
    SearchBar searchBar;
    @ViewId(R.id.pager)
    private FbViewPager viewPager;

    static {
        ALL_COURSE.setName("全部");
        ALL_COURSE.setId(AppConfig.getInstance().getCourse().getId());
    }

    public static class SearchCourseEntry {
        /**
         * Holds a single id when built from a Course; the no-argument constructor leaves both
         * fields null.
         */
        private int[] courseIds;
        private String courseName;

        public SearchCourseEntry() {
        }

        public SearchCourseEntry(Course course) {
            this.courseIds = new int[]{course.getId()};
            this.courseName = course.getName();
        }

        public int[] getCourseIds() {
            return this.courseIds;
        }

        public String getCourseName() {
            return this.courseName;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_activity_search;
    }

    @Override
    protected int getWindowBgResId() {
        return R.color.bg_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.currentCourseIndex = savedInstanceState.getInt("course_index");
        }
        buildCourseEntries();
        initViews();
    }

    private void initViews() {
        this.pagerAdapter = new SearchPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setPagingEnabled(false);
        List<CourseWithConfig> courses = CourseManager.getInstance().getCourses();
        // Without a course list the activity closes; buildCourseEntries has already substituted an
        // empty array, so the adapter set above sees a count of zero.
        if (courses == null) {
            finish();
            return;
        }
        // A single course hides the selector. Any other size, including zero, shows it at
        // MATCH_PARENT width and WRAP_CONTENT height.
        if (courses.size() == 1) {
            this.courseContainer.setVisibility(View.GONE);
        } else {
            this.courseContainer.setVisibility(View.VISIBLE);
            SearchCourseSelectView searchCourseSelectView = new SearchCourseSelectView(this, this.courseSelectListener);
            searchCourseSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            searchCourseSelectView.setCourses(this.courseEntries, this.currentCourseIndex);
            this.courseContainer.addView(searchCourseSelectView);
        }
        this.searchBar.setListener(new SearchBar.OnSearchListener() {

            @Override
            public void onSearch(String searchText) {
                SearchActivity.this.searchInFragment(searchText, SearchActivity.this.currentCourseIndex, true);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("course_index", this.currentCourseIndex);
    }

    private void searchInFragment(String key, int index, boolean newkey) {
        SearchFragment fragment = (SearchFragment) this.pagerAdapter.getFragment(this.viewPager, index);
        // When getFragment gives null, the search is dropped without a retry.
        if (fragment != null) {
            fragment.search(key, newkey);
        }
    }

    SearchCourseSelectView.Delegate courseSelectListener = new SearchCourseSelectView.Delegate() {

        @Override
        public void onOptionSelected(int index) {
            // The index is stored first so that later search bar queries also target the newly
            // chosen course.
            SearchActivity.this.currentCourseIndex = index;
            String key = SearchActivity.this.searchBar.getSearchText();
            SearchActivity.this.viewPager.setCurrentItem(index);
            // An empty search bar only changes the page; otherwise the current text is searched in
            // the new course with newkey false.
            if (!TextUtils.isEmpty(key)) {
                SearchActivity.this.searchInFragment(key, SearchActivity.this.currentCourseIndex, false);
            }
        }
    };

    class SearchPagerAdapter extends BasePagerAdapter {
        public SearchPagerAdapter() {
            super(SearchActivity.this.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh SearchFragment for the entry at the same index, so position
            // must stay below courseEntries.length.
            return SearchFragment.newInstance(SearchActivity.this.courseEntries[position]);
        }

        @Override
        public int getCount() {
            return SearchActivity.this.courseEntries.length;
        }
    }

    private void buildCourseEntries() {
        List<CourseWithConfig> courses = CourseManager.getInstance().getCourses();
        if (courses == null) {
            // A null list becomes an empty one, which gives a zero-length array rather than null.
            courses = new ArrayList<>();
        }
        this.courseEntries = new SearchCourseEntry[courses.size()];
        for (int i = 0; i < courses.size(); i++) {
            this.courseEntries[i] = new SearchCourseEntry(courses.get(i));
        }
    }
}
