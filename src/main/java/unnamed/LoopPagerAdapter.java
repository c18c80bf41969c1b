package unnamed;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter so that its pages loop: inner page 0 is a copy of the last real page and
 * inner page getRealCount() + 1 a copy of the first. With boundary caching a page leaving a
 * boundary position is kept and shown again instead of being made anew.
 */
public class LoopPagerAdapter extends PagerAdapter {
    private final PagerAdapter adapter;
    private final SparseArray<Object> boundaryPages = new SparseArray<>();
    private boolean boundaryCaching;

    public LoopPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                boundaryPages.clear();
                LoopPagerAdapter.super.notifyDataSetChanged();
            }
        });
    }

    public void setBoundaryCaching(boolean flag) {
        this.boundaryCaching = flag;
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    /** The real page shown at an inner position (the boundary copies map to the ends). */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        int real = (position - 1) % realCount;
        return real < 0 ? real + realCount : real;
    }

    public int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : realCount + 2;
    }

    private boolean isBoundary(int position) {
        return position == 0 || position == getCount() - 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int real = toRealPosition(position);
        if (boundaryCaching) {
            Object cached = boundaryPages.get(real);
            if (cached != null) {
                boundaryPages.remove(real);
                return cached;
            }
        }
        return adapter.instantiateItem(container, real);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int real = toRealPosition(position);
        if (boundaryCaching && isBoundary(position)) {
            boundaryPages.put(real, object);
        } else {
            adapter.destroyItem(container, real, object);
        }
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }
}
