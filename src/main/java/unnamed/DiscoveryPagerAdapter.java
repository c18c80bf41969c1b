package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.vallenix.android.module.feed.activity.InterestArticlesFragment;
import com.vallenix.android.moment.list.HomePostsFragment;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pages of the discovery screen, with what the screen asks of them: refreshing, results of
 * screens they opened, articles read, the app bar's state and the audio player.
 */
public class DiscoveryPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new ArrayList<>();
    private final List<Class<? extends Fragment>> pageClasses = new ArrayList<>();
    /** The pages made so far, by position. */
    private final SparseArray<Fragment> pages = new SparseArray<>();
    private int currentPosition;
    private AudioPlayer audioController;
    /** Whether the app bar is fully expanded, the only state in which pages pull to refresh. */
    private boolean appBarExpanded = true;

    public DiscoveryPagerAdapter(FragmentManager fragmentManager, Map<String, Class<? extends Fragment>> pages) {
        super(fragmentManager);
        for (Map.Entry<String, Class<? extends Fragment>> page : pages.entrySet()) {
            titles.add(page.getKey());
            pageClasses.add(page.getValue());
        }
    }

    @Override
    public Fragment getItem(int position) {
        try {
            return pageClasses.get(position).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot make page " + pageClasses.get(position), e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        setAppBarExpanded(appBarExpanded);
    }

    @Override
    public int getCount() {
        return pageClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setAudioController(AudioPlayer audioController) {
        this.audioController = audioController;
    }

    public void setAppBarExpanded(boolean expanded) {
        this.appBarExpanded = expanded;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i) instanceof PullRefreshHost && pages.valueAt(i).getView() != null) {
                ((PullRefreshHost) pages.valueAt(i)).setPullRefreshEnabled(expanded);
            }
        }
    }

    /** Scrolls the page at this position to its top and loads it again (the posts: their news). */
    public void refresh(int position) {
        Fragment page = pages.get(position);
        if (page instanceof InterestArticlesFragment) {
            ((InterestArticlesFragment) page).scrollToTopAndRefresh();
        } else if (page instanceof HomePostsFragment) {
            ((HomePostsFragment) page).refreshForNewPosts();
        }
    }


    /** Redraws every page's list, e.g. after the audio player changed. */
    public void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i) instanceof InterestArticlesFragment) {
                ((InterestArticlesFragment) pages.valueAt(i)).refreshList();
            }
        }
    }

    /** The floating button reloads the current page from its top. */
    public void onFabClick() {
        refresh(currentPosition);
    }

    /** An article was read: the lists show it as read. */
    public void onArticleRead(Intent intent) {
        refresh();
    }

    /** Hands a result to the pages, which opened the screens that gave it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).onActivityResult(requestCode, resultCode, data);
        }
    }
}
