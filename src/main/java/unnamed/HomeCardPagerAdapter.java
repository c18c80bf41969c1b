package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.vallenix.android.it.R;
import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.module.home.tiku.HomeCardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the question bank's home, one {@link HomeCardFragment} per card; a tab's title is
 * its card's, marked when a free membership waits on the card.
 */
public class HomeCardPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final List<Card> cards;
    private final SparseArray<HomeCardFragment> fragments = new SparseArray<>();

    public HomeCardPagerAdapter(Context context, FragmentManager fragmentManager, List<Card> cards) {
        super(fragmentManager);
        this.context = context;
        this.cards = new ArrayList<>(cards);
    }

    /** The card of a page, or null for a position without one. */
    public Card getCard(int position) {
        return position >= 0 && position < cards.size() ? cards.get(position) : null;
    }

    /** The page's fragment while it exists, else null. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return new HomeCardFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeCardFragment fragment = (HomeCardFragment) super.instantiateItem(container, position);
        fragment.setCard(cards.get(position));
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Card card = cards.get(position);
        return card.hasFreeVip() ? card.genCardTitle() + context.getString(R.string.home_card_free_vip)
                : card.genCardTitle();
    }
}
