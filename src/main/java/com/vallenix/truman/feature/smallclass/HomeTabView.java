/*
 * Builds a home-screen tab from the smallclass_home_tab layout: init inflates it into this view
 * and fills the annotated icon, title and reminder fields, which the setters below then change.
 */
package com.vallenix.truman.feature.smallclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class HomeTabView extends FbLinearLayout {

    @ViewId(R.id.smallclass_tab_icon)
    private ImageView iconView;
    @ViewId(R.id.smallclass_tab_title)
    private TextView titleView;
    @ViewId(R.id.remind_icon)
    private ImageView remindIconView;

    public HomeTabView(Context context) {
        super(context);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.smallclass_home_tab, this);
        Injector.inject(this, this);
    }

    /**
     * Setters return this so calls chain, e.g.
     * tab.setIconResource(id).setTitle(t).setRemindVisible(false).
     */
    public HomeTabView setIconResource(int resId){
        iconView.setImageResource(resId);
        return this;
    }

    public HomeTabView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * GONE removes the reminder badge from layout instead of leaving an empty gap where it was.
     */
    public HomeTabView setRemindVisible(boolean visible){
        remindIconView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }


}
