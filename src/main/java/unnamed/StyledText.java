/*
 * A text node with a TextStyle; applyStyle derives the Paint the layout uses to measure and draw
 * this text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public class StyledText extends UbbNode {
	private String text;
	private TextStyle style = TextStyle.getDefault();

	public StyledText() {
	}

	public StyledText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void appendText(String s) {
		if (this.text == null) {
			this.text = s;
		} else {
			this.text = this.text + s;
		}
	}

	public void setStyle(TextStyle style) {
		this.style = style;
	}

	public int getSize() {
		return style.getSize();
	}

	public Paint applyStyle(Paint paint, Context context) {
		// Works on a copy so the caller's base paint stays unchanged. Bold and italic together
		// select BOLD_ITALIC on a sans-serif face.
		Paint paintCopy = new Paint(paint);
		int st = 0;
		if (style.isBold() && style.isItalic()) {
			st |= Typeface.BOLD_ITALIC;
		} else if (style.isBold()) {
			st |= Typeface.BOLD;
		} else if (style.isItalic()) {
			st |= Typeface.ITALIC;
		}
		paintCopy.setTypeface(Typeface.create(Typeface.SANS_SERIF, st));

		paintCopy.setUnderlineText(style.isUnderline());
		paintCopy.setStrikeThruText(style.isStrikeThrough());
		int size = getSize();

		// 为0时使用样式自带的字色,否则取对应的颜色资源
		if (size == 0) {
			Integer textColor = style.getColor();
			if (textColor != null) {
				paintCopy.setColor(textColor);
			}
		} else {
			// Without a context, a nonzero size keeps the color copied from the base paint.
			if(context != null) {
				int textColorRes = ColorUtils.getColorResId(context, size);
				paintCopy.setColor(context.getResources().getColor(textColorRes));
			}
		}
		return paintCopy;
	}

	@Override
	public String toString() {
		return style.toString() + text;
	}

}
