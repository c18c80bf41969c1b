/*
 * Defines a product tile view holding price and duration text. init inflates its layout and binds
 * the views. It then sets 10 dp side padding, 6 dp top and 8 dp bottom, and a selector background
 * so the tile's look follows its pressed or selected state.
 */
package com.vallenix.android.uni.ui.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

import java.text.DecimalFormat;

import unnamed.ToastUtils2;

public class ProductItem extends FbRelativeLayout {
    private static final int horizontalPadding = ToastUtils2.dp2px(10);
    private static final int topPadding = ToastUtils2.dp2px(6);
    private static final int bottomPadding = ToastUtils2.dp2px(8);
    /**
     * The pattern "#" prints no fraction digits and rounds half to even, so 12.5 gives "12" and
     * 13.5 gives "14".
     */
    private static final DecimalFormat format = new DecimalFormat("#");

    @ViewId(R.id.text_price) private TextView textPrice;
    @ViewId(R.id.text_duration) private TextView textDuration;

    public ProductItem(Context context) {
        super(context);
    }

    public ProductItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_product_item, this, true);
        Injector.inject(this, this);
        setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        setBackgroundResource(R.drawable.selector_bg_product);
    }
}
