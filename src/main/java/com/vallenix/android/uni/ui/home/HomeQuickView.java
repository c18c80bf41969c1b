/*
 * Inflates its layout into this container and lets Injector bind the @ViewId field to the
 * CheckedTextView with that id; it adds no behaviour of its own.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import unnamed.Dimens;

public class HomeQuickView extends FbLinearLayout {
    public HomeQuickView(Context context) {
        super(context);
    }

    public HomeQuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeQuickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @ViewId(R.id.text_quick)
    private CheckedTextView quickView;
    private static final int quickType = Dimens.DEFAULT_SIZE;

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.portal_view_home_quick, this, true);
        // Injection runs after inflating so the id can be found among the new children.
        Injector.inject(this, this);
    }
}
