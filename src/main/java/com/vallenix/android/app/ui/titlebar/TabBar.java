/*
 * Adds a hidden, centred row of tabs on top of the inherited title bar layout, and setViewPager
 * fills that row from a ViewPager's adapter. With two or more pages it hides the title, makes one
 * TextView per page title that turns the pager when clicked, and registers a page listener that
 * recolours the tabs as pages change. With fewer pages only the title shows. Calling setViewPager
 * again detaches from the previous pager and rebuilds the tabs.
 */
package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.it.R;

/**
 * Title bar whose middle shows one tab per page of a ViewPager, by the pages' titles. With a single
 * page it shows the title instead. A tab click turns to its page; the selected tab follows the pager.
 */
public class TabBar extends TitleBar {

    private LinearLayout tabContainer;
    private ViewPager viewPager;
    /**
     * Kept so that a later setViewPager can remove it from the old pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        tabContainer.setVisibility(GONE);
        // Added after super.init, so the row lies above the inherited views and is centred in the
        // bar.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(tabContainer, lp);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set first.
     */
    public void setViewPager(final ViewPager viewPager) {
        // Detaches from the previous pager first, so its page changes no longer reach this bar.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        this.viewPager = viewPager;
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter counts as 0 pages and, like a single page, leaves the title showing.
        // The pager is still remembered, but no listener is added.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            tabContainer.setVisibility(GONE);
            findViewById(R.id.title_bar_title).setVisibility(VISIBLE);
            return;
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = getResources().getDimensionPixelSize(R.dimen.tab_bar_tab_padding);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        findViewById(R.id.title_bar_title).setVisibility(GONE);
        tabContainer.setVisibility(VISIBLE);
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reacts only while that pager is still the bound one.
                if (TabBar.this.viewPager == viewPager) {
                    selectTab(position);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Marks the pager's current page at once, as no page-change event comes for it.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Selects and colours the tab whose index equals position and resets all others, so a position
     * outside 0 to count - 1 leaves every tab unselected. The cast holds because only TextViews
     * are added to the container.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.tab_bar_tab_selected : R.color.tab_bar_tab_normal));
        }
    }
}
