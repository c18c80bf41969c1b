package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

/**
 * Bar of menu buttons laid out in the screen's own layout. A click on any child view that has an
 * id is reported to the listener with that id.
 */
public class ActionBar extends FbRelativeLayout {

    private ActionBarListener listener;

    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v.getId());
            }
        }
    };

    public ActionBar(Context context) {
        super(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindItems(this);
    }

    private void bindItems(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != NO_ID) {
                child.setOnClickListener(itemClick);
            } else if (child instanceof ViewGroup) {
                bindItems((ViewGroup) child);
            }
        }
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * Told the id of the menu item clicked.
     */
    public interface ActionBarListener {
        void onItemClick(int id);
    }

    /** An {@link ActionBarListener} under the name some screens use. */
    public interface Listener extends ActionBarListener {
    }

    /** An {@link ActionBarListener} whose callback is named onMenuClick. */
    public abstract static class OnMenuClickListener implements ActionBarListener {

        public abstract void onMenuClick(int id);

        @Override
        public void onItemClick(int id) {
            onMenuClick(id);
        }
    }
}
