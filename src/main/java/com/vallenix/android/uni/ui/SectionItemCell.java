/*
 * init drives a fixed sequence. It inflates the subclass layout, injects its views and reads five
 * styled attributes into the protected fields. It then calls bindViews and finally afterBind, so
 * subclasses bind with both their views and the XML values in place.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.ResourceTable;

/**
 * Base class of the section list cells. Reads the cell attributes from XML
 * and lets subclasses bind them to their views.
 */
public abstract class SectionItemCell extends FbLinearLayout {

	public SectionItemCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SectionItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionItemCell(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(getLayoutId(), this, true);
		Injector.inject(this, this);
		
		setGravity(Gravity.CENTER_VERTICAL);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceTable.Styleables.SectionItemCell, 0, 0);
		title = a.getString(0);
		subtitle = a.getString(1);
		arrowVisible = a.getBoolean(2, false);
		dividerVisible = a.getBoolean(3, true);
		withTopMargin = a.getBoolean(4, false);

		// The array is released before binding, so it must not be read after this point.
		a.recycle();

		// The fields were filled just above, so bindViews sees the XML values; afterBind is an
		// optional hook that runs last.
		bindViews();
		afterBind();
	}

	protected abstract int getLayoutId();

	protected abstract void bindViews();
	
	protected void afterBind() {}

	protected String title, subtitle;
	protected boolean arrowVisible, dividerVisible, withTopMargin;
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		
	}
}
