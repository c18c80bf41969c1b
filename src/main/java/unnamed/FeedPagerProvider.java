package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.vallenix.android.module.feed.activity.InterestArticlesFragment;
import com.vallenix.android.moment.list.HomePostsFragment;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the discovery screen's pager adapter over the feed's pages.
 */
public class FeedPagerProvider {
    private static final FeedPagerProvider INSTANCE = new FeedPagerProvider();

    /** The feed's pages in tab order: each page's title and the fragment class showing it. */
    private final Map<String, Class<? extends Fragment>> pages = new LinkedHashMap<>();

    private FeedPagerProvider() {
        pages.put("专栏", InterestArticlesFragment.class);
        pages.put("圈子", HomePostsFragment.class);
    }


    public static FeedPagerProvider getInstance() {
        return INSTANCE;
    }

    public DiscoveryPagerAdapter createPagerAdapter(FragmentManager fragmentManager) {
        return new DiscoveryPagerAdapter(fragmentManager, pages);
    }
}
