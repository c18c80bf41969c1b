/*
 * Builds a vertical home-screen menu whose only child is a paged top menu: a fixed-height
 * ViewPager above a dot indicator. render gives a MenuPagerAdapter the card plus onMenuClick. A
 * tapped item goes first to the general handler, falls back to the user-menu handler if that one
 * returns false, and is then reported to an optional listener. A static map links menu type keys
 * to drawable icons. render and getTopMenuCurrPage depend on init having created topMenuView.
 */
package com.vallenix.android.module.home.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.Card;

import java.util.HashMap;
import java.util.Map;

import unnamed.HomeMenuActionHandler;
import unnamed.MenuPagerAdapter;
import unnamed.ToastUtils2;

/**
 * 首页-专项练习/我的
 *
 */

public class TiHomeMenuView extends FbLinearLayout {

    private ViewGroup.LayoutParams itemLayoutParams;

    private TopMenuView topMenuView;
    private MenuItemListener menuItemListener;
    /**
     * One handler instance per view, shared by every click on every page.
     */
    private final HomeMenuActionHandler menuActionHandler = new HomeMenuActionHandler();

    public TiHomeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TiHomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TiHomeMenuView(Context context) {
        super(context);
    }


    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Full width and 10dp high.
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils2.dp2px(10));

        setOrientation(VERTICAL);

        // No attributes are passed. TopMenuView sets its own layout params in its init, and the
        // plain addView keeps them.
        topMenuView = new TopMenuView(context, null);
        addView(topMenuView);
    }

    /** Shows the card's cover menus, four to a page. */
    public void render(Card card) {
        // Each render replaces the adapter, so the pager shows only the latest card's menus.
        topMenuView.pager.setAdapter(new MenuPagerAdapter(card, this::onMenuClick));
    }

    /** Opens what a tapped item's type stands for (see HomeMenuActionHandler), then tells the listener. */
    private void onMenuClick(MenuListApi.MenuItem item, Card card) {
        // The view must live in an FbActivity context, or the cast throws ClassCastException. A
        // false result passes the same item and card to the user-menu handler.
        if (!menuActionHandler.handleMenuClick((FbActivity) getContext(), item, card)) {
            menuActionHandler.handleUserMenuClick((FbActivity) getContext(), item, card);
        }
        // The listener is optional and is told after handling, whichever handler took the item.
        if (menuItemListener != null) {
            menuItemListener.onClick(item);
        }
    }

    public void setMenuItemListener(MenuItemListener listener) {
        this.menuItemListener = listener;
    }

    /**
     * Stacks the pager and the indicator vertically and centred, on the menu background colour.
     */
    static class TopMenuView extends FbLinearLayout {
        ViewPager pager;

        PageIndicatorView indicator;

        int backgroundColor = getResources().getColor(com.live.puzzle.R.color.white_default);
        int itemHeight = ToastUtils2.dp2px(30);

        public TopMenuView(@NonNull Context context,
                @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public TopMenuView(@NonNull Context context,
                @Nullable AttributeSet attrs,
                int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Zero-based index of the pager's current page. It needs init to have created the pager.
         */
        public int getCurrentPage() {
            return pager.getCurrentItem();
        }

        @Override
        protected void init(Context context, LayoutInflater inflater,
                AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(getResources().getColor(com.live.puzzle.R.color.bg_home_menu));
            // Setting params on itself lets the parent's plain addView keep full width and content
            // height instead of generating defaults.
            setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            pager = new ViewPager(context);
            // Full width, fixed 100dp height.
            LinearLayout.LayoutParams pagerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils2.dp2px(100));
            addView(pager, pagerLp);

            indicator = new PageIndicatorView(context);
            // Width fits the dots; height is 16dp.
            LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ToastUtils2.dp2px(16));
            addView(indicator, indicatorLp);
        }
    }

    /**
     * Horizontal, centred row for the page dots, placed under the pager by TopMenuView.
     */
    static class PageIndicatorView extends FbLinearLayout {
        private int dotSpacing;
        private int dotHeight;

        public PageIndicatorView(Context context) {
            super(context);
        }

        @Override
        protected void init(Context context, LayoutInflater inflater,
                AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);

            // Spacing and dot height are converted from dp to pixels once, at init.
            dotSpacing = ToastUtils2.dp2px(5);
            dotHeight = ToastUtils2.dp2px(2);
        }



    }

    /**
     * White vertical container whose item params are full width and 88dp high.
     */
    static class ExerciseMenuView extends FbLinearLayout {

        private ViewGroup.LayoutParams layoutParams;

        public ExerciseMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ExerciseMenuView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void init(Context context, LayoutInflater inflater,
                AttributeSet attrs) {
            super.init(context, inflater, attrs);

            setOrientation(VERTICAL);
            setBackgroundColor(getResources().getColor(com.live.puzzle.R.color.white_default));
            // Full width; each item is 88dp high.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils2.dp2px(88));
        }
    }

    /**
     * Public, static and mutable, filled by an instance initializer of an anonymous HashMap
     * subclass. Keys are menu item type strings, and a key not listed here looks up as null.
     */
    public static Map<String, Integer> menuIcons = new HashMap<String, Integer>() {{
        put("u_report", R.drawable.home_menu_report); // 做题报告
        put("instant", R.drawable.home_menu_znlx);
        put("pk", R.drawable.home_menu_pk);

        put("paper", R.drawable.home_menu_zhenti);
        put("template", R.drawable.home_menu_znzj);
        put("jam", R.drawable.home_menu_mkds);

        put("s_paper", R.drawable.home_menu_mijuan);
        put("forecast", R.drawable.home_menu_gufen);
        put("giant", R.drawable.home_menu_dtck);

        put("vip", R.drawable.home_menu_vip);
        put("etRule", R.drawable.home_menu_erule);
        put("week", R.drawable.home_menu_weekly_report);

        put("u_error", R.drawable.home_menu_exercise_error); // 错题本
        put("u_collect", R.drawable.home_menu_exercise_collect);
        put("u_note", R.drawable.home_menu_exercise_note);
        put("u_history", R.drawable.home_menu_exercise_history);
        put("u_week_report", R.drawable.home_menu_exercise_week_report);
        put("u_paper_cache", R.drawable.home_menu_exercise_pdf);
        put("u_year_select", R.drawable.home_menu_ctnf);
        put("u_clear", R.drawable.home_menu_exericse_clear);

    }};


    /**
     * Called on every menu tap, after the action handlers have run.
     */
    public interface MenuItemListener {
        void onClick(MenuListApi.MenuItem item);
    }

    /**
     * Delegates to the top menu, so it returns the pager's zero-based page index.
     */
    public int getTopMenuCurrPage() {
        return topMenuView.getCurrentPage();
    }
}
