package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The tabs of the interview training camp (live classes, replays), made from their pager items.
 */
public class InterviewPagerAdapter extends BasePagerAdapter {
    private final PagerItems items;

    public InterviewPagerAdapter(FragmentManager fragmentManager, PagerItems items) {
        super(fragmentManager);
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

    /** The page made at this position, null before the pager made it. */
    public Fragment getPage(int position) {
        return getFragment(null, position);
    }
}
