package com.vallenix.android.uni.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.StringUtils2;

/**
 * A custom TextView which does following:
 * <ul>
 * <li>Ensures single line.
 * <li>Shortens the middle part of the text if it does not fit the width.
 * </ul>
 * 
 */
public class SingleLineTextView extends TextView {

	public SingleLineTextView(Context context) {
		super(context);
		configure();
	}

	public SingleLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	public SingleLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configure();
	}

	private void configure() {
		setSingleLine(true);
	}

	private String prefix;
	private String body;
	private String suffix;

	/**
	 * Prefix and suffix from an earlier three-argument call are kept and still used when onMeasure
	 * shortens the text.
	 */
	public void setText(String text) {
		super.setText(text);
		body = text;
	}

	/**
	 * Observe following rules:
	 *  <ul>
	 *  <li> If prefix + body + suffix is wider than the allowed width, then:
	 *   <ul>
	 *   <li> If there is not even room for one character between prefix and
	 *      suffix, the text is cleared.
	 *   <li> Otherwise the body is shortened to fit between prefix and suffix.
	 *   </ul>
	 *  </ul>
	 */
	public void setText(String prefix, String body, String suffix) {
		super.setText(prefix + body + suffix);
		this.prefix = prefix;
		this.body = body;
		this.suffix = suffix;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width comes from the super pass. Only AT_MOST and EXACTLY constrain it; with UNSPECIFIED
		// the text is left untouched.
		int allowedWidth = getMeasuredWidth();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
			Paint paint = getPaint();
			float measuredTextWidth = paint.measureText(getText().toString());
			if (measuredTextWidth > allowedWidth) {
				if (prefix == null) prefix = "";
				if (suffix == null) suffix = "";
				float prefixWidth = paint.measureText(prefix);
				float suffixWidth = paint.measureText(suffix);
				// One em (the text size) is reserved for the ellipsis. For example, with size 30,
				// allowed 200, prefix 80 and suffix 100 only 20 is left, so the text is cleared.
				float ellipsesWidth = paint.getTextSize();
				int comparisonResult = Float.compare(allowedWidth - prefixWidth - suffixWidth, ellipsesWidth);
				if (comparisonResult >= 0) { 
					// Shorten the body to fit between prefix and suffix.
					String body = StringUtils2.truncateToWidth(this.body, allowedWidth - prefixWidth - suffixWidth, paint.getTextSize());
					// Calls super.setText so the stored body stays full-length for later measures.
					super.setText(prefix + body + suffix);
				} else {
					// No room left for the body: clear the text.
					super.setText("");
				}
			}
		}
	}
}
