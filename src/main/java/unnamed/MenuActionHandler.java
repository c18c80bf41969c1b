package unnamed;

import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.Card;

/**
 * Acts on a tap on one of a card's menu items.
 */
public interface MenuActionHandler {

    void handleClick(MenuListApi.MenuItem item, Card card);
}
