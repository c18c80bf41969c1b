/*
 * Builds a settings row by inflating a layout into this RelativeLayout during the base
 * constructor's init, binding four child views by id, then setting padding, a minimum height and
 * any name and description given as XML attributes. The setters later write to those bound views,
 * so an id missing from the layout fails on first use rather than here.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

/**
 * Settings row: a name on the left, a description (text, or an icon) and an arrow on the right,
 * and a red dot beside the name for news.
 */
public class ProfileItem extends FbRelativeLayout {

    private TextView nameView;
    private TextView descView;
    private ImageView descIconView;
    private View redDotView;

    public ProfileItem(Context context) {
        super(context);
    }

    public ProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is attached to this row directly and chosen through getLayoutId, so a
        // subclass can supply its own even though this runs inside the constructor.
        inflater.inflate(getLayoutId(), this, true);
        nameView = (TextView) findViewById(R.id.profile_item_name);
        descView = (TextView) findViewById(R.id.profile_item_desc);
        descIconView = (ImageView) findViewById(R.id.profile_item_desc_icon);
        redDotView = findViewById(R.id.profile_item_red_dot);
        int padding = getResources().getDimensionPixelSize(R.dimen.profile_item_padding);
        // Top and bottom padding are forced to 0 here, overriding any vertical padding set in XML.
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.profile_item_min_height));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileItem);
            // A missing attribute reads as null, which the text view shows as empty text.
            setName(a.getString(R.styleable.ProfileItem_profileItemName));
            setDesc(a.getString(R.styleable.ProfileItem_profileItemDesc));
            a.recycle();
        }
    }

    /** The row's layout; it holds the views under the profile_item_* ids. */
    protected int getLayoutId() {
        return R.layout.profile_item;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setDescColor(int colorRes) {
        descView.setTextColor(getResources().getColor(colorRes));
    }

    public void setProfileDescIcon(Bitmap bitmap) {
        // Every call shows the icon; no method here hides it again.
        descIconView.setImageBitmap(bitmap);
        descIconView.setVisibility(VISIBLE);
    }

    public ImageView getProfileDescIcon() {
        return descIconView;
    }

    public void showRedDot() {
        redDotView.setVisibility(VISIBLE);
    }

    public void hideRedDot() {
        // GONE rather than INVISIBLE, so the hidden dot takes no space beside the name.
        redDotView.setVisibility(GONE);
    }
}
