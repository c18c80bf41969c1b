/*
 * A radio group of three font-size buttons. A selection is reported to a FontSizeListener as size
 * 16, 19 or 22, and setDefaultFontSize maps a size back to a checked button. Button fields are
 * filled by Injector from their @ViewId annotations after the layout is inflated. Text colour is
 * applied through ThemePlugin.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;

import unnamed.ColorUtils;
import unnamed.ThemeAware;

public class FontBar extends RadioGroup implements ThemeAware {

	@ViewId(R.id.small_font_btn) private RadioButton smallBtn;
	@ViewId(R.id.medium_font_btn) private RadioButton mediumBtn;
	@ViewId(R.id.large_font_btn) private RadioButton largeBtn;

	private FontSizeListener fontSizeListener;
	
	public FontBar(Context context) {
		super(context);
		
		initView(context);
	}

	public FontBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_font_bar, this);
		// Must run after inflation so the annotated fields can find their buttons.
		Injector.inject(this, this);
		
		// check() triggers this listener, which calls fontSizeListener directly, so setDelegate
		// has to come before setDefaultFontSize.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.small_font_btn) {
					fontSizeListener.onFontSizeSelected(16);
				} else if (checkedId == R.id.medium_font_btn) {
					fontSizeListener.onFontSizeSelected(19);
				} else if (checkedId == R.id.large_font_btn) {
					fontSizeListener.onFontSizeSelected(22);
				}
			}
		});

        // Runs after injection because applyTheme uses the injected buttons.
        applyTheme();
	}
	
	public void setDelegate(FontSizeListener listener) {
		fontSizeListener = listener;
	}
	
	public void setDefaultFontSize(int fontSize) {
		// Any size other than 22 or 19, such as 0 or 18, selects the small button.
		if (fontSize == 22) {
			this.check(R.id.large_font_btn);
		} else if (fontSize == 19) {
			this.check(R.id.medium_font_btn);
		} else {
			this.check(R.id.small_font_btn);
		}
	}
	
	public static abstract class FontSizeListener {
		public abstract void onFontSizeSelected(int fontSize);
		
	}

    @Override
    public void applyTheme() {
        getThemePlugin().applyTextColor(smallBtn, R.color.selector_text_font_size);
        getThemePlugin().applyTextColor(mediumBtn, R.color.selector_text_font_size);
        getThemePlugin().applyTextColor(largeBtn, R.color.selector_text_font_size);
    }

    @Override
    public boolean isThemeEnable() {
        // Theming is switched on or off by ColorUtils for this context.
        return ColorUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

}
