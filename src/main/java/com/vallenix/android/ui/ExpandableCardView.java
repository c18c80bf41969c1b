/*
 * Builds a vertical card by inflating a header (title and arrow) and a content container into
 * itself, then wires a header click that flips between expand and collapse. Both of those go
 * through setExpanded, which keeps the expanded flag, the content's visibility and the arrow's
 * rotation in step. setExpandable only gates the header click and the arrow's visibility.
 * setTitle, setContent and setExpandable use views looked up in init, so they need it to have run
 * first.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

/**
 * Card with a title row over a content view. A tap on the title row folds the content away or
 * shows it again, unless the card is made not expandable.
 */
public class ExpandableCardView extends FbLinearLayout {

    private TextView titleView;
    private ImageView arrowView;
    private ViewGroup contentContainer;
    /**
     * When false, header taps are ignored, but expand() and collapse() called from code still
     * change the state.
     */
    private boolean expandable = true;
    /**
     * Follows the last setExpanded call and starts true, so the first header tap collapses the
     * card.
     */
    private boolean expanded = true;

    public ExpandableCardView(Context context) {
        super(context);
    }

    public ExpandableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        // A background set in the layout's attributes is kept, and only a view without one gets
        // the default card background.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.expandable_card_view_bg);
        }
        // attachToRoot true puts the layout's children straight into this LinearLayout, which is
        // why the ids below are found on this view.
        inflater.inflate(R.layout.expandable_card_view, this, true);
        titleView = (TextView) findViewById(R.id.expandable_card_view_title);
        arrowView = (ImageView) findViewById(R.id.expandable_card_view_arrow);
        contentContainer = (ViewGroup) findViewById(R.id.expandable_card_view_content);
        findViewById(R.id.expandable_card_view_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not expandable: the tap is swallowed and the content stays as it is.
                if (!expandable) {
                    return;
                }
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Shows this view as the card's content, in place of any earlier one. */
    public void setContent(View content) {
        // Clearing first keeps at most one content view in the container; the new one fills the
        // width and wraps its height.
        contentContainer.removeAllViews();
        contentContainer.addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    /** False keeps the content as it is and hides the arrow. */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        arrowView.setVisibility(expandable ? VISIBLE : GONE);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // GONE rather than INVISIBLE, so a collapsed card takes no room for its content.
        contentContainer.setVisibility(expanded ? VISIBLE : GONE);
        // The arrow is turned 180 degrees while expanded and back to 0 while collapsed.
        arrowView.setRotation(expanded ? 180f : 0f);
    }
}
