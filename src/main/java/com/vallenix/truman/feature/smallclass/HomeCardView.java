/*
 * Builds a home-screen card from the smallclass_home_card layout and exposes its parts to callers.
 * Every constructor ends up in init, which inflates the layout into this view, fills the annotated
 * view fields and wires two click listeners that forward to an optional ExpandListener. Callers
 * set the icon, title and "more" link with chainable setters, switch the action button between an
 * expand look and a collapse look, and reach the content area, divider and button directly to add
 * or restyle children.
 */
package com.vallenix.truman.feature.smallclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class HomeCardView extends FbLinearLayout {
    @ViewId(R.id.smallclass_card_content)
    LinearLayout contentArea;
    @ViewId(R.id.smallclass_card_icon)
    ImageView iconView;
    @ViewId(R.id.smallclass_card_title)
    TextView titleView;
    @ViewId(R.id.smallclass_card_more)
    TextView moreView;
    @ViewId(R.id.bottom_divider)
    View   bottomDivider;
    @ViewId(R.id.smallclass_card_button)
    ViewGroup actionView;
    @ViewId(R.id.action_label)
    TextView actionLabelView;
    @ViewId(R.id.action_icon)
    ImageView actionIcon;


    /**
     * Receives the card's clicks; it is null until setDelegate is called, and while null both
     * clicks do nothing.
     */
    private ExpandListener delegate;

    public HomeCardView(Context context) {
        super(context);
    }

    public HomeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.smallclass_home_card, this);
        // The listeners below dereference moreView and actionView, so this binding has to run
        // after inflation and before they are attached.
        Injector.inject(this, this);

        // Tapping the "more" link reports onExpand.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate!=null){
                    delegate.onExpand();
                }
            }
        });

        // Tapping the action button reports onCollapse, whatever label or arrow it currently
        // shows.
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate !=null){
                    delegate.onCollapse();
                }
            }
        });
    }

    public ExpandListener getDelegate() {
        return delegate;
    }

    public void setDelegate(ExpandListener delegate) {
        this.delegate = delegate;
    }

    public HomeCardView setIconResource(int resId){
        iconView.setImageResource(resId);
        return this;
    }

    public HomeCardView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * GONE takes the link out of layout entirely, so it leaves no blank space.
     */
    public HomeCardView setMoreVisible(boolean visible){
        moreView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TextView getMoreView(){
        return moreView;
    }

    public ViewGroup getButton(){
        return actionView;
    }

    /**
     * Makes the button visible and shows or hides its icon; the icon image itself is left as it
     * was.
     */
    public void setActionLabel(boolean showIcon, String text){
        actionView.setVisibility(VISIBLE);
        actionIcon.setVisibility(showIcon ? VISIBLE : GONE);
        actionLabelView.setText(text);
    }

    /**
     * Shows the button with the down arrow and its label; setCollapsedState is the mirror with the
     * up arrow and the other label.
     */
    public void setExpandedState(){
        actionView.setVisibility(VISIBLE);
        actionIcon.setImageResource(R.drawable.arrow_down_blue);
        actionLabelView.setText("展开");
    }

    public void setCollapsedState(){
        actionView.setVisibility(VISIBLE);
        actionIcon.setImageResource(R.drawable.arrow_up_blue);
        actionLabelView.setText("收起");
    }

    public View getBottomDivider(){
        return bottomDivider;
    }

    public LinearLayout getContentArea(){
        return contentArea;
    }

    public interface ExpandListener {
        void onExpand();
        void onCollapse();
    }


}
