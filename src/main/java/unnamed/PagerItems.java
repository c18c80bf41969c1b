package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * The pages of a fragment pager, in order: each a tab title with the fragment class and arguments
 * to make its page from. Built with {@code PagerItems.with(context).add(..).create()}.
 */
public class PagerItems extends ArrayList<PagerItems.Item> {

    private final Context context;

    private PagerItems(Context context) {
        this.context = context;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * One page: its title and how to make its fragment.
     */
    public class Item {
        private final CharSequence title;
        private final Class<? extends Fragment> fragmentClass;
        private final Bundle args;

        Item(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        public CharSequence getTitle() {
            return title;
        }

        /** A new fragment of the page's class, with the page's arguments. */
        public Fragment instantiate() {
            return Fragment.instantiate(context, fragmentClass.getName(), args);
        }
    }

    /**
     * Adds pages in order.
     */
    public static class Builder {
        private final PagerItems items;

        Builder(Context context) {
            items = new PagerItems(context);
        }

        public Builder add(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
            items.add(items.new Item(title, fragmentClass, args));
            return this;
        }

        public Builder add(int titleRes, Class<? extends Fragment> fragmentClass, Bundle args) {
            return add(items.context.getText(titleRes), fragmentClass, args);
        }

        public PagerItems create() {
            return items;
        }
    }
}
