/*
 * Provides a vertical container for product views, with three spacings of 7, 15 and 94 dp
 * converted to pixels and a field that holds a PanelDelegate.
 */
package com.vallenix.android.uni.ui.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.ToastUtils2;

public class ProductPanel extends FbLinearLayout {
    /**
     * Static finals, so the dp conversion runs once when the class initializes, not once per
     * panel.
     */
    private static final int smallSpacing = ToastUtils2.dp2px(7);
    private static final int mediumSpacing = ToastUtils2.dp2px(15);
    private static final int largeSpacing = ToastUtils2.dp2px(94);

    private PanelDelegate delegate;

    public ProductPanel(Context context) {
        super(context);
    }

    public ProductPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Orientation is set in code for every panel, so layouts using it need not set it in XML.
        setOrientation(VERTICAL);
    }

    private void setDelegate(PanelDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class PanelDelegate {

    }
}
