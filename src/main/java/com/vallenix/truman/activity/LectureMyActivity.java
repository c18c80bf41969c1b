/*
 * Shows the user's own lectures as one tab per course. fetchLectures makes a blocking request to
 * LectureCourseApi. setupTabs builds the pager and tabs from the lectureCourses field, or shows a
 * load-error tip when that list is empty. The title bar's right icon logs an event and routes to
 * lecture search with searchType 2. renderPinAndHideLectureGuide lets other code show a guide
 * anchored to the bounds of a given view.
 */
package com.vallenix.truman.activity;

import android.view.View;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.truman.data.LectureCourse;
import com.vallenix.truman.fragment.LectureMyFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.HomeContext;
import unnamed.EventLogger;
import unnamed.LectureCourseApi;
import unnamed.CollectionUtils;
import unnamed.LectureCourseLoader;
import unnamed.PagerItems;
import unnamed.ViewBounds;

@Route({"/{kePrefix}/lecture/mine"})
public class LectureMyActivity extends BaseLectureActivity {
    @PathVariable
    private String kePrefix;

    @BindView(R.id.course_tabs)
    protected SmartTabLayout courseTabs;

    private HomeContext guideHelper;

    @Override
    protected void initViews() {
        super.initViews();
        this.titleBar.setTitleRes(R.string.user_center_lecture_mine);
        this.titleBar.setRightIcon(R.drawable.icon_lecture_search_my);
        this.titleBar.setListener(new TitleBar.Callback() {
            @Override
            public void onRightClick() {
                EventLogger.log(40011001L);
                Router.getInstance().route(LectureMyActivity.this.getActivity(), new RouteRequest.Builder().uri("lecture/search").addParam("searchType", Integer.valueOf(2)).build());
            }
        });

        guideHelper = new HomeContext(this);
    }

    @Override
    protected List<LectureCourse> fetchLectures() throws ApiException, NetworkException {
        // This is a synchronous call that can throw NetworkException, so callers should run it off
        // the main thread; the raw List cast means element types are not checked here.
        return (List) new LectureCourseApi().syncCall(getActivity());
    }

    @Override
    protected void setupTabs() {
        if (CollectionUtils.isEmpty(this.lectureCourses)) {
            showLoadError();
        } else {
            PagerItems.Builder tabBuilder = PagerItems.with(this);

            for (LectureCourse lectureCourse : this.lectureCourses) {
                // Courses with status 0 get no tab; if every course has status 0, the adapter is
                // still set but has no pages.
                if (lectureCourse.getStatusInt() != 0) {
                    tabBuilder.add(lectureCourse.getShortName(), LectureMyFragment.class,
                            LectureMyFragment.newArguments(lectureCourse.getPrefix(), lectureCourse.getShortName()));
                }
            }
            this.pagerAdapter = new LectureCourseLoader(getSupportFragmentManager(), tabBuilder.create());
            this.courseLectureContainer.setAdapter(this.pagerAdapter);
            this.courseTabs.setViewPager(this.courseLectureContainer);
        }
    }

    @Override
    protected void showLoadError() {
        super.showLoadError();
        ToastUtils2.showTip(this.rootContainer, "我的课程加载失败");
    }

    // Synchronized on the activity, so concurrent callers show the guide one at a time.
    public synchronized void renderPinAndHideLectureGuide(View fromView) {
        guideHelper.showGuide(ViewBounds.of(fromView));
    }
}
