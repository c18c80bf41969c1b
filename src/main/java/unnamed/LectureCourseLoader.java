package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The pages of the lecture courses: a fragment per course, made from its {@link PagerItems} item,
 * with the course's name as the tab title.
 */
public class LectureCourseLoader extends BasePagerAdapter {
    private final PagerItems items;

    public LectureCourseLoader(FragmentManager fm, PagerItems items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).instantiate();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
