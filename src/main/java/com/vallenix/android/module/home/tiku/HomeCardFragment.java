/*
 * Builds the card page's header above a keypoint tree: banner, menus and the keypoints title, plus
 * a hidden status line for the shenlun course set. It then calls refresh when the view is created,
 * on pull-down, and when the course picker closes on another course. Each refresh numbers itself
 * and runs load on a worker thread, which calls the requests one after another. The result is
 * posted back to the main thread, where show writes it into the shared Card and the views only if
 * it is still the newest load and the view still exists. The picker watcher is registered in
 * onViewCreated and removed in onDestroyView.
 */
package com.vallenix.android.module.home.tiku;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.it.R;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.ui.TiHomeMenuView;
import com.vallenix.android.uni.api.BannerApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.protal.SimpleUserReport;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.fragment.dialog.CourseSelectFragment;
import com.vallenix.android.uni.ui.home.BannerView;
import com.vallenix.android.uni.ui.treeview.TreeViewList;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiHelper;
import unnamed.ApiUrls;
import unnamed.BannerManager;
import unnamed.CourseManager;
import unnamed.CourseSetManager;
import unnamed.KeypointManager;
import unnamed.KeypointPresenter;
import unnamed.KeypointPresenterFactory;
import unnamed.NetworkException;
import unnamed.QuizManager;
import unnamed.RequestParams;
import unnamed.Router;
import unnamed.RxApi;
import unnamed.ToastUtils2;
import unnamed.WebRouter;

/**
 * The page of one card of the question bank's home: the banners, the practice menus, the user's
 * report and the keypoint tree of the card's current course, loaded from the server with the
 * card's courses; pulling the page down, or switching the course, loads them again.
 */
public class HomeCardFragment extends BaseFragment {
    private static final String TAG = "HomeCardFragment";

    /**
     * Main-looper handler: the worker thread posts its result through it, so views are touched
     * only on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private Card card;
    private SmartRefreshLayout refreshLayout;
    private TreeViewList keypointList;
    private TextView keypointsTitle;
    private BannerView bannerView;
    private TiHomeMenuView menuView;
    private KeypointPresenter presenter;
    /** Counts the loads started, so that only the last one is shown. */
    private int loadCount;

    /** Loads the page again when the course picker closes on another course for this card. */
    private final FragmentManager.FragmentLifecycleCallbacks coursePickerWatcher = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            // Every fragment destroyed in the activity's manager arrives here, and only a closing
            // CourseSelectFragment counts. infoLoaded is required because before the first load
            // currentCourseId is 0 and would look like a switch.
            if (f instanceof CourseSelectFragment && card != null && card.infoLoaded
                    && CourseManager.getInstance().getCurrentCourseId() != card.currentCourseId) {
                refresh();
            }
        }
    };

    /** The card the page shows; given by the pager adapter. */
    public void setCard(Card card) {
        this.card = card;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_card_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.home_card_refresh);
        keypointList = view.findViewById(R.id.home_card_keypoints);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.home_card_header, keypointList, false);
        keypointsTitle = header.findViewById(R.id.home_card_keypoints_title);
        menuView = header.findViewById(R.id.home_card_menu);
        bannerView = new BannerView(getActivity(), new BannerView.BannerListener() {
            @Override
            public void onMoreClick() {
                Router.getInstance().open(getActivity(), "/home?tab=lecture");
            }

            @Override
            public void onLectureSetClick(long lectureSetId) {
                Router.getInstance().open(getActivity(),
                        "/" + ApiHelper.getInstance().getDefaultKePrefix() + "/lectureSet/" + lectureSetId);
            }

            @Override
            public void onUrlClick(String url) {
                WebRouter.getInstance().open(HomeCardFragment.this, url);
            }

            @Override
            public void onDismiss() {
                bannerView.hide();
            }
        });
        ((ViewGroup) header.findViewById(R.id.home_card_banner)).addView(bannerView);
        // Inserted at index 0 so it sits above the banner and menus of the header.
        if (card != null && "shenlun".equals(card.getCourseSetPrefix())) {
            TextView statusView = new TextView(getActivity());
            statusView.setId(R.id.essay_member_status);
            statusView.setPadding(ToastUtils2.dp2px(16), ToastUtils2.dp2px(8), 0, 0);
            statusView.setVisibility(View.GONE);
            ((ViewGroup) header).addView(statusView, 0);
        }
        // isSelectable false: the header is not a clickable row of the list.
        keypointList.addHeaderView(header, null, false);
        refreshLayout.setOnRefreshListener(layout -> refresh());
        // recursive false: only fragments of the activity's own manager are watched, so the picker
        // must be shown there for the reload to happen.
        getActivity().getSupportFragmentManager().registerFragmentLifecycleCallbacks(coursePickerWatcher, false);
        refresh();
    }

    @Override
    public void onDestroyView() {
        getActivity().getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(coursePickerWatcher);
        super.onDestroyView();
    }

    /** Loads the card's page again from the server. */
    public void refresh() {
        // show writes into views set up in onViewCreated, so there is nothing to load into before
        // the view exists.
        if (card == null || getView() == null) {
            return;
        }
        // E.g. two pulls in a row get loads 1 and 2; when load 1's result arrives loadCount is
        // already 2, so it is dropped and only load 2 is shown.
        final int load = ++loadCount;
        // Captured so the worker and show both use the card this load was started for, even if
        // setCard replaces it meanwhile.
        final Card card = this.card;
        new Thread(() -> {
            Loaded loaded = load(card);
            main.post(() -> {
                // Also drops a result arriving after the fragment was detached or its view
                // destroyed while the thread ran.
                if (load == loadCount && isAdded() && getView() != null) {
                    show(card, loaded);
                }
            });
        }, "home-card").start();
    }

    /** What one load brought; a part that failed stays null. */
    private static class Loaded {
        List<CourseWithConfig> courses;
        int courseId;
        MenuListApi.MenuInfo menus;
        BannerApi.ApiResult banner;
        SimpleUserReport userReport;
        List<Keypoint> keypoints;
        boolean failed;
    }

    /**
     * Each part has its own try, so a failed part stays null while the rest still load. Courses
     * come first because the user report and the non-essay keypoints need the course id chosen
     * from them; if the courses fail, courseId stays 0 and both are skipped.
     */
    private Loaded load(Card card) {
        Loaded loaded = new Loaded();
        String prefix = card.getCourseSetPrefix();
        try {
            RequestParams params = new RequestParams();
            params.addParam("quizId", card.getQuizId());
            loaded.courses = RxApi.getList(ApiUrls.build("/" + prefix + "/courses"), params, CourseWithConfig.class);
            loaded.courseId = chooseCourse(card, loaded.courses);
        } catch (ApiException | NetworkException e) {
            fail(loaded, "courses", e);
        }
        try {
            if (loaded.courseId != 0) {
                loaded.userReport = RxApi.get(ApiUrls.build("/courses/" + loaded.courseId + "/user_report"), null, SimpleUserReport.class);
            }
        } catch (ApiException | NetworkException e) {
            fail(loaded, "user report", e);
        }
        try {
            loaded.menus = new MenuListApi(prefix, card.getQuizId()).syncCall(null);
        } catch (ApiException | NetworkException e) {
            fail(loaded, "menus", e);
        }
        try {
            loaded.banner = BannerManager.getInstance().load(prefix);
        } catch (ApiException | NetworkException e) {
            fail(loaded, "banners", e);
        }
        try {
            // The shenlun set builds its tree from its essay categories and needs no course id;
            // other sets need the chosen course.
            if ("shenlun".equals(prefix)) {
                loaded.keypoints = new ArrayList<>();
                for (EssayCategory category : RxApi.<EssayCategory>getList(ApiUrls.build("/shenlun/categories"), null, EssayCategory.class)) {
                    loaded.keypoints.add(KeypointPresenterFactory.toEssayKeypoint(category));
                }
            } else if (loaded.courseId != 0) {
                loaded.keypoints = KeypointManager.getInstance().getKeypoints(loaded.courseId);
            }
        } catch (ApiException | NetworkException e) {
            fail(loaded, "keypoints", e);
        }
        return loaded;
    }

    /**
     * Marks the whole load failed, so show gives a single toast however many parts failed.
     */
    private static void fail(Loaded loaded, String part, Exception e) {
        Log.w(TAG, part + " not loaded", e);
        loaded.failed = true;
    }

    /**
     * The course the card shows: for the current card the current course (its courses are kept
     * as the current ones first); for another card the one it showed, else its first course.
     */
    private static int chooseCourse(Card card, List<CourseWithConfig> courses) {
        // 0 means no course, which makes load skip the user report and the non-essay keypoints.
        if (courses.isEmpty()) {
            return 0;
        }
        // When this card's course set and quiz are the app's current ones, the fetched list is
        // saved to CourseManager and its current course id is returned without checking it against
        // the list.
        if (CourseSetManager.getInstance().getCurrentCourseSetId() == card.getCourseSetId()
                && QuizManager.getInstance().getCurrentQuizId() == card.getQuizId()) {
            CourseManager.getInstance().saveCourseList(card.getCourseSetId(), card.getQuizId(), courses);
            return CourseManager.getInstance().getCurrentCourseId();
        }
        // Otherwise the card keeps its course if it is still offered: with courses 11 and 12 and
        // currentCourseId 12 it returns 12; with currentCourseId 0 (first load) it falls through
        // to 11.
        for (CourseWithConfig course : courses) {
            if (course.getId() == card.currentCourseId) {
                return course.getId();
            }
        }
        return courses.get(0).getId();
    }

    private void show(Card card, Loaded loaded) {
        refreshLayout.finishRefresh();
        // Only parts that arrived overwrite the card, so a failed part keeps what the card held
        // before.
        if (loaded.courses != null) {
            card.courseList = loaded.courses;
            card.currentCourseId = loaded.courseId;
            card.infoLoaded = true;
        }
        if (loaded.userReport != null) {
            card.userReport = loaded.userReport;
        }
        if (loaded.menus != null) {
            card.menuInfo = loaded.menus;
            menuView.render(card);
        }
        if (loaded.banner != null) {
            card.banner = loaded.banner;
            bannerView.refresh();
            if (getParentFragment() instanceof TikuHomeFragment) {
                ((TikuHomeFragment) getParentFragment()).updateBanner(card);
            }
        }
        // Built from the card, not from this load, so after a failed courses request it still
        // names the earlier course; with no matching course it is the plain title.
        String courseName = courseName(card);
        keypointsTitle.setText(courseName == null ? getString(R.string.home_keypoints_title)
                : courseName + " · " + getString(R.string.home_keypoints_title));
        if (loaded.keypoints != null) {
            // Created once, from the card of the first load that brought keypoints, and reused by
            // later loads.
            if (presenter == null) {
                presenter = KeypointPresenterFactory.createPresenter(card, keypointList);
            }
            presenter.updateKeypoints(loaded.keypoints, card);
        }
        if (loaded.failed) {
            ToastUtils2.toast(getString(R.string.home_load_failed));
        }
    }

    /**
     * Null when the list is missing or holds no course with currentCourseId.
     */
    private static String courseName(Card card) {
        if (card.courseList != null) {
            for (CourseWithConfig course : card.courseList) {
                if (course.getId() == card.currentCourseId) {
                    return course.getName();
                }
            }
        }
        return null;
    }
}
