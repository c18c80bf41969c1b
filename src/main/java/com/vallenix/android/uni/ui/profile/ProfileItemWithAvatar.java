/*
 * A ProfileItem whose only change is its layout: getLayoutId returns profile_item_with_avatar, and
 * everything else, including how that layout is used, comes from ProfileItem.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.it.R;

public class ProfileItemWithAvatar extends ProfileItem {
    public ProfileItemWithAvatar(Context context) {
        super(context);
    }

    public ProfileItemWithAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItemWithAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_item_with_avatar;
    }
}
