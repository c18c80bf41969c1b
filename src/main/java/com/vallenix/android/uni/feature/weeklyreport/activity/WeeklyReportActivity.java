/*
 * Shows one week's report as five vertically swiped pages, each filled from this week's item and,
 * when it is given, last week's. The router fills both items from request parameters. setupPages
 * builds the page views, wires arrows that move one page forward and hands the pages to the pager.
 * currentPage is shared by the page-change listener, the arrow clicks and scrollToPage, and
 * follows the pager's selected page. Comment texts are then fetched for the week and placed on
 * every page from the second one on.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.ui.AnswerCountView;
import com.vallenix.android.uni.feature.weeklyreport.ui.AnswerSpeedView;
import com.vallenix.android.uni.feature.weeklyreport.ui.CorrectRateView;
import com.vallenix.android.uni.feature.weeklyreport.ui.MemberWeeklyReportView;
import com.vallenix.android.uni.feature.weeklyreport.ui.ProvinceRankView;
import com.google.gson.reflect.TypeToken;
import com.live.puzzle.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiSubscriber;
import unnamed.CommentApi;
import unnamed.RxApi;
import unnamed.StatusBarUtils;
import unnamed.UiSchedulers;
import unnamed.ViewPagerAdapter;

@Route(value = "/xingce/weekly/report",
        priority = 1
)
public class WeeklyReportActivity extends BaseActivity {
    private ViewPagerAdapter pagerAdapter;
    /**
     * Index of the page the pager last selected; arrow clicks increment it before asking to
     * scroll.
     */
    private int currentPage = 0;

    @RequestParam
    WeeklyReportItem weeklyReportItem;
    /**
     * Filled from the route parameter of the same name. WeeklyReportsFragment adds it only when
     * the next row holds the previous week, so it may be null.
     */
    @RequestParam
    WeeklyReportItem lastWeeklyReportItem;

    @BindView(R.id.back_view)
    ImageView backView;
    @BindView(R.id.view_pager)
    VerticalViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        backView.setOnClickListener(v -> onBackPressed());

        setupPages();
    }

    private void setupPages() {
        // fill each page with this week's and last week's data
        MemberWeeklyReportView memberWeeklyReportView = new MemberWeeklyReportView(getActivity());
        ProvinceRankView provinceRankView = new ProvinceRankView(getActivity());
        AnswerCountView answerCountView = new AnswerCountView(getActivity());
        CorrectRateView correctRateView = new CorrectRateView(getActivity());
        AnswerSpeedView answerSpeedView = new AnswerSpeedView(getActivity());
        memberWeeklyReportView.setData(weeklyReportItem, lastWeeklyReportItem);
        provinceRankView.setRankInfo(weeklyReportItem, lastWeeklyReportItem);
        answerCountView.setData(weeklyReportItem, lastWeeklyReportItem);
        correctRateView.setData(weeklyReportItem, lastWeeklyReportItem);
        answerSpeedView.setData(weeklyReportItem, lastWeeklyReportItem);

        // remember the selected page
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // the arrow on each page but the last scrolls to the next page
        memberWeeklyReportView.findViewById(R.id.arrow_view).setOnClickListener(v -> scrollToPage(++currentPage));
        provinceRankView.findViewById(R.id.arrow_view).setOnClickListener(v -> scrollToPage(++currentPage));
        answerCountView.findViewById(R.id.arrow_view).setOnClickListener(v -> scrollToPage(++currentPage));
        correctRateView.findViewById(R.id.arrow_view).setOnClickListener(v -> scrollToPage(++currentPage));

        // The order here is both the pager's page order and the index order loadComments uses.
        List<View> viewList = new ArrayList<>();
        viewList.add(memberWeeklyReportView);
        viewList.add(provinceRankView);
        viewList.add(answerCountView);
        viewList.add(correctRateView);
        viewList.add(answerSpeedView);
        // Starts at 1, so the first page never receives a comment.
        loadComments(viewList, 1);

        pagerAdapter = new ViewPagerAdapter();
        pagerAdapter.setPages(viewList);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * A target from 0 to count - 1 is scrolled to smoothly, and onPageSelected then records it.
     * Any other target undoes the pre-increment by reading the pager: with five pages, a target of
     * 5 resets currentPage to the pager's current item.
     */
    private void scrollToPage(int pagePos) {
        if (pagePos >= 0 && pagePos < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(pagePos, true);
        } else {
            currentPage = viewPager.getCurrentItem();
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.setTransparent(getWindow());
        StatusBarUtils.setColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils.setLightMode(getWindow());
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.weekly_report_activity;
    }

    private void loadComments(List<View> viewList, int fromPos) {
        // Nothing is requested for an empty page list or a start index past its end.
        if (ObjectUtils.isEmpty(viewList) || fromPos >= viewList.size()) {
            return;
        }
        ApiSubscriber<List<String>> commentSubscriber = new ApiSubscriber<List<String>>() {
            @Override
            public void onNext(List<String> commentList) {
                // Comment i goes to page fromPos + i, and the loop stops when either pages or
                // comments run out. With five pages, fromPos 1 and six comments, pages 1 to 4 are
                // filled and the last two comments are dropped. Pages without a comment view are
                // skipped.
                for (int i = 0; i < viewList.size() - fromPos && i < commentList.size(); i++) {
                    TextView commentView = viewList.get(fromPos + i).findViewById(com.vallenix.android.it.R.id.comment_view);
                    if (commentView != null) {
                        // An empty comment removes the view from the layout instead of leaving
                        // blank space.
                        if (StringUtils.isEmpty(commentList.get(i))) {
                            commentView.setVisibility(View.GONE);
                        } else {
                            commentView.setText(commentList.get(i));
                        }
                    }
                }
            }
        };

        // The anonymous subclass keeps the generic List<String> type, which a plain class literal
        // cannot express, so the response can be parsed as a list of strings.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // Comments are fetched by the fixed key "xingce" and this week's value. The subscriber
        // runs on the main thread because it changes views.
        RxApi.request(() -> RxApi.request(CommentApi.getCommentsUrl("xingce", weeklyReportItem.getWeek()), null, type, false))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(commentSubscriber);
    }
}
