/*
 * Wraps any pager adapter in a LoopPagerAdapter and keeps an internal page listener on the base
 * pager, so callers work in real page indexes while the base pager moves through the wrapper's
 * inner positions. The internal listener converts each callback to a real position before
 * forwarding it to the listener given to setOnPageChangeListener. When scrolling comes to rest on
 * the first or last inner page, it jumps without animation to the matching real page through
 * setCurrentItem, which maps back with toInnerPosition.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.vallenix.android.uni.ui.FbViewPager;

import unnamed.LoopPagerAdapter;

public class LoopViewPager extends FbViewPager
{

	private LoopPagerAdapter loopAdapter;
	private boolean boundaryCaching = false;
	ViewPager.OnPageChangeListener userPageListener;

	/**
	 * Installed once on the base pager at construction; it remaps and filters every page event
	 * before the user listener sees it.
	 */
	private ViewPager.OnPageChangeListener internalPageListener = new OnPageChangeListener() {

		// Last seen scroll offset and last reported real position
		private float lastOffset = -1;
		private float lastPosition = -1;

		@Override
		public void onPageSelected(int position) 
		{
			position = loopAdapter.toRealPosition(position);
			// Only a change of real position is reported, so two inner pages with the same real
			// position fire once; lastPosition starts at -1, so the first selection always passes.
			if (lastPosition != position)
			{
				lastPosition = position;
				if (userPageListener != null)
				{
					userPageListener.onPageSelected(position);
				}
			} 
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		    if (loopAdapter != null)
            {
                int realPosition = loopAdapter.toRealPosition(position);
                // settled on a boundary page: jump to the real page
                if (positionOffset == 0.0f && lastOffset == 0.0f && (position == 0 || position == loopAdapter.getCount() - 1))
                {
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }

			lastOffset = positionOffset;

			if (userPageListener != null)
			{
			    // On the last real page the fractional offset is not forwarded: for example at
			    // offset 0.6 the listener gets (0, 0, 0), and at 0.3 it gets (lastRealIndex, 0,
			    // 0).
			    if (position != loopAdapter.getRealCount() - 1)
			    {
			        userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			    }
			    else
			    {
			        if (positionOffset > .5)
			        {
			            userPageListener.onPageScrolled(0, 0.0f, 0);
			        }
			        else
			        {
			            userPageListener.onPageScrolled(position, 0.0f, 0);
			        }
			    }
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		    if (loopAdapter != null)
            {
                int position = LoopViewPager.super.getCurrentItem();
                int realPagePosition = loopAdapter.toRealPosition(position);
                // Same boundary jump as in onPageScrolled, triggered here when the pager goes
                // idle.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == loopAdapter.getCount() - 1))
                {
                    setCurrentItem(realPagePosition, false);
                }
            }

			if (userPageListener != null)
			{
			    userPageListener.onPageScrollStateChanged(state);
			}
		}
	};

	public LoopViewPager(Context context)
	{
		super(context);
		initPageListener();
	}

	public LoopViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPageListener();
	}

	/**
	 * Get the index before currentIndex, wrapping around.
	 * 
	 * @param currentIndex
	 *            Will be the currentItem of LoopViewPager
	 * @param size
	 *            number of real pages
	 * @return size - 1 for index 0, else (currentIndex - 1) % size
	 */
	public static int getPreviousIndex(int currentIndex, int size)
	{
		// Example: index 0 with size 5 gives -1 + 5 = 4; index 7 gives 6 % 5 = 1.
		int result = currentIndex - 1;
		if (result < 0)
		{
			result += size;
		}
		else
		{
			result %= size;
		}
		return result;
	}

	/**
	 * Sets the boundary caching flag, also on the current adapter.
	 */
	public void setBoundaryCaching(boolean flag)
	{
		this.boundaryCaching = flag;
		if (loopAdapter != null)
		{
			loopAdapter.setBoundaryCaching(boundaryCaching);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		loopAdapter = new LoopPagerAdapter(adapter);
		// The flag is copied before the adapter reaches the base pager, so a boundaryCaching value
		// set earlier takes effect; the pager then starts on real page 0.
		loopAdapter.setBoundaryCaching(boundaryCaching);
		super.setAdapter(loopAdapter);
		setCurrentItem(0, false);
	}

	@Override
	public PagerAdapter getAdapter()
	{
		// Callers get the wrapped adapter, not the wrapper; null when no adapter has been set.
		return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
	}

	@Override
	public int getCurrentItem()
	{
		return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		super.setCurrentItem(loopAdapter.toInnerPosition(item), smoothScroll);
	}

	@Override
	public void setCurrentItem(int item)
	{
		// Skips the call when already on that real page; otherwise scrolls smoothly.
		if (getCurrentItem() != item)
		{
			setCurrentItem(item, true);
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		// Only stores the listener; the internal listener stays on the base pager and forwards to
		// it.
		userPageListener = listener;
	}

	private void initPageListener()
	{
		super.setOnPageChangeListener(internalPageListener);
	}

}
