package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The tabs of the interview training camp (live classes, replays), made from their pager items.
 */
public class InterviewPagerAdapter extends LectureCourseLoader {

    public InterviewPagerAdapter(FragmentManager fragmentManager, PagerItems items) {
        super(fragmentManager, items);
    }

    /** The page made at this position, null before the pager made it. */
    public Fragment getPage(int position) {
        return getFragment(null, position);
    }
}
