/*
 * Builds the tabs of a user's home page. Any user's page has a posts tab; the logged-in user's own
 * page also has favourites and notifications tabs. Whether the page is one's own is fixed in the
 * constructor, so a later login or logout does not change the tab count. instantiateItem records
 * each fragment it returns by position, which lets setRefreshEnabled and updatePost reach pages
 * that already exist.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.homepage.favorite.FavoritesFragment;
import com.vallenix.android.moment.homepage.notification.NotificationsFragment;
import com.vallenix.android.moment.homepage.post.PostsFragment;
import com.vallenix.android.moment.homepage.post.UserInfoRet;

/**
 * The pages of a user's home page: their posts; on one's own page also one's favourites and
 * notifications.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Listed in the order getItem builds the pages: posts, favourites, notifications. For another
     * user's page, getCount shows only the first.
     */
    private static final String[] TITLES = {"动态", "收藏", "消息"};

    private final int userId;
    private final boolean own;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public HomePagerAdapter(FragmentManager fragmentManager, int userId) {
        super(fragmentManager);
        this.userId = userId;
        // The login check comes first, so a logged-out user never matches the account's user id.
        this.own = AccountManager.getInstance().isLogin() && userId == AccountManager.getInstance().getUserId();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Fragment page;
        switch (position) {
            case 0:
                page = new PostsFragment();
                // The posts page gets the user id, keyed by UserInfoRet's class name.
                args.putInt(UserInfoRet.class.getName(), userId);
                break;
            case 1:
                page = new FavoritesFragment();
                break;
            // Reached only for position 2, since getCount is at most 3. The notifications page is
            // opened with "unread" false.
            default:
                page = new NotificationsFragment();
                args.putBoolean("unread", false);
                break;
        }
        page.setArguments(args);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment already held by the manager, for example after a
        // restore, and calls getItem only when there is none. So the map holds the fragment that
        // is actually shown.
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public int getCount() {
        return own ? TITLES.length : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /** Pull-to-refresh of every page on or off. */
    public void setRefreshEnabled(boolean enabled) {
        for (int i = 0; i < pages.size(); i++) {
            // Skips pages whose view is not created yet.
            if (pages.valueAt(i) instanceof RefreshView && pages.valueAt(i).getView() != null) {
                ((RefreshView) pages.valueAt(i)).setRefreshEnabled(enabled);
            }
        }
    }

    /** A post the user just made: it goes first in the posts page. */
    public void updatePost(Post post) {
        // Position 0 is always the posts tab. If it has not been instantiated yet, nothing is
        // inserted.
        Fragment page = pages.get(0);
        if (page instanceof PostsFragment) {
            ((PostsFragment) page).insertPost(post);
        }
    }
}
