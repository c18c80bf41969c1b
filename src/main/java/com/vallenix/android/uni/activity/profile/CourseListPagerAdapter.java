/*
 * Builds one page for each lecture course. Each page holds a ListView, backed by the adapter at
 * the same position, and a centred text that the list shows while its adapter has no rows. courses
 * and adapters are parallel lists: page i takes its title from courses.get(i) and its rows from
 * adapters.get(i), so both lists must have the same order and at least as many adapters as
 * courses. The page count follows courses alone.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.it.R;
import com.vallenix.truman.data.LectureCourse;

import java.util.List;

/**
 * The pages of the download screens: a list per lecture course, titled by the course's short
 * name, with a tip while it is empty.
 */
class CourseListPagerAdapter extends PagerAdapter {
    private final List<LectureCourse> courses;
    private final List<? extends ListAdapter> adapters;
    /**
     * Given to every page's list. When it is null, as the lecture screen passes it, the lists get
     * no row click handling.
     */
    private final ListView.OnItemClickListener itemClickListener;

    CourseListPagerAdapter(List<LectureCourse> courses, List<? extends ListAdapter> adapters,
                           ListView.OnItemClickListener itemClickListener) {
        this.courses = courses;
        this.adapters = adapters;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return courses.get(position).getShortName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        FrameLayout page = new FrameLayout(context);
        ListView list = new ListView(context);
        list.setId(R.id.download_course_list);
        TextView empty = new TextView(context);
        empty.setGravity(Gravity.CENTER);
        empty.setText(R.string.download_list_empty);
        page.addView(list);
        page.addView(empty);
        // The ListView switches between itself and the empty text by its adapter's count, so the
        // tip appears or disappears as rows are set later.
        list.setEmptyView(empty);
        list.setAdapter(adapters.get(position));
        list.setOnItemClickListener(itemClickListener);
        // The page is added here and removed in destroyItem. Returning the page itself lets
        // isViewFromObject match by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
