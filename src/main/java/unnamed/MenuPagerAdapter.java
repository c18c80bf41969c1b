/*
 * Lays out a card's cover menu items in pages of four slots for a ViewPager, binding each slot's
 * icon, name, click handler and type-specific extras. Clicks go to the MenuActionHandler with the
 * item and the card. The report slot shows the floored forecast score and the jam slot a notify
 * dot. The vip slot shows a flag whose visibility is set after FeatureManager refreshes member
 * state. Each slot is tagged with its type so that this late callback can check the view still
 * holds the vip item.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.it.R;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.module.home.ui.TiHomeMenuView;
import com.vallenix.android.module.vip.data.UserMemberState;
import com.vallenix.android.uni.data.protal.SimpleUserReport;

import java.util.List;

public class MenuPagerAdapter extends PagerAdapter {
    private final static int[] menuIds = {
            R.id.home_card_menu_0,
            R.id.home_card_menu_1,
            R.id.home_card_menu_2,
            R.id.home_card_menu_3,
    };
    private final List<MenuListApi.MenuItem> menuItems;
    private final SimpleUserReport userReport;
    private final int mkdsStatus;
    private final MenuActionHandler actionHandler;
    private final Card card;

    /**
     * The item list, user report and mkds status are read from the card once here, so later
     * reassignments of those card fields do not reach pages built afterwards.
     */
    public MenuPagerAdapter(Card card, MenuActionHandler actionHandler) {
        this.card = card;
        this.actionHandler = actionHandler;
        this.menuItems = card.menuInfo.cover;
        this.userReport = card.userReport;
        this.mkdsStatus = card.mkdsStatus;
    }

    // four menu items per page
    @Override
    public int getCount() {
        // Ceiling division: 9 items give (9+3)/4 = 3 pages, 8 items give 2, and 0 items give none.
        return (menuItems.size() + 3) / 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is the
        // match.
        return o == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View pageView = createPageView(inflater, container, position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    private View createPageView(LayoutInflater inflater, ViewGroup container, int page) {
        View pageView = inflater.inflate(R.layout.home_menus_view, container, false);
        for (int itemIdx = 0; itemIdx < 4; itemIdx++) {
            View itemView = pageView.findViewById(menuIds[itemIdx]);
            // Page 2, slot 1 maps to item 9; with 9 items that slot is past the end.
            int menuIdx = page * 4 + itemIdx;
            if (menuIdx >= menuItems.size()) {
                // INVISIBLE rather than GONE keeps the empty slot's space in the layout, and the
                // cleared listener makes the blank slot ignore taps.
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
                continue;
            }
            itemView.setVisibility(View.VISIBLE);
            final MenuListApi.MenuItem item = menuItems.get(menuIdx);

            ImageView iconView = itemView.findViewById(R.id.home_menu_icon);
            // Types missing from menuIcons fall back to the default icon; the report branch below
            // may replace this image.
            iconView.setImageResource(TiHomeMenuView.menuIcons
                    .containsKey(item.type) ? TiHomeMenuView.menuIcons.get
                    (item.type) : R.drawable.home_menu_default);
            TextView nameView = itemView.findViewById(R.id.home_menu_name);
            nameView.setText(item.name);
            itemView.setOnClickListener(v -> actionHandler.handleClick(item, card));

            TextView textView = itemView.findViewById(R.id.home_menu_text);
            if (TextUtils.equals("u_report", item.type)) {
                // With a forecast score, the text is its floor, so 87.9 shows "87". Without one,
                // the text is cleared and the unknown-report icon is shown.
                if (userReport != null && userReport.hasForecastScore()) {
                    textView.setText(String.valueOf((int) Math.floor(userReport
                            .getForecastScore())));
                    iconView.setImageResource(R.drawable.home_menu_report);
                } else {
                    iconView.setImageResource(R.drawable.home_menu_report_unknown);
                    textView.setText(null);
                }
            } else {
                textView.setText(null);
            }

            if (TextUtils.equals("jam", item.type)) {
                // The notify dot shows only when mkdsStatus equals 1; for non-jam items the dot is
                // left as inflated.
                if (mkdsStatus == 1) {
                    itemView.findViewById(R.id.home_menu_notify).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.home_menu_notify).setVisibility(View.GONE);
                }
            }

            // The tag is read back by setVipFlagVisible when the asynchronous refresh returns.
            itemView.setTag(item.type);

            if(TextUtils.equals(item.type, "vip")) {
                updateVipFlagAsync(card, itemView);
            } else {
                itemView.findViewById(R.id.home_menu_vip_flag).setVisibility(View.GONE);
            }
        }
        pageView.setTag("menuItemView" + page);
        return pageView;
    }

    // Shows the VIP flag when the member state allows drawing a gift that has not been drawn yet.
    private void updateVipFlagAsync(Card card, View itemView) {
        FeatureManager.getInstance().refresh(() -> {
            // Runs inside the refresh callback, and the course id is derived from the course set
            // prefix rather than from getCurrentCourse.
            int courseId = CourseSetUtils.toCourseId(card.getCourseSetPrefix());
            UserMemberState userMemberState = FeatureManager.getInstance().getMemberState(courseId);
            boolean isVisible = userMemberState != null
                    && !userMemberState.isHasDraw()
                    && userMemberState.isCanDraw();
            setVipFlagVisible(itemView, isVisible);
        }, false);
    }

    /**
     * Acts only while the view is tagged "vip", so a view tagged with another type is left alone.
     */
    private boolean setVipFlagVisible(View itemView, boolean isVisible) {
        if(TextUtils.equals("vip", String.valueOf(itemView.getTag()))) {
            if (isVisible) {
                itemView.findViewById(R.id.home_menu_vip_flag).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.home_menu_vip_flag).setVisibility(View.GONE);
            }
        }
        return false;
    }
}
