/*
 * Serves a list of prebuilt views as pager pages: each page's key object is the View itself, added
 * to the container when the pager asks for it and removed when the pager lets it go. setPages
 * replaces the whole list, and null leaves it empty.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of ready-made page views.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> pages = new ArrayList<>();

    public void setPages(List<View> views) {
        pages.clear();
        if (views != null) {
            pages.addAll(views);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // After setPages, a page still in the list reports its new index and one gone reports
        // POSITION_NONE, so the pager destroys only the dropped pages.
        int index = pages.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
