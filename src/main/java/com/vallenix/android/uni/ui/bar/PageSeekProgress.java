/*
 * A strip that fills a rectangle from the left edge to the progress/max fraction of its width,
 * drawn over a themed background colour. PageSeekBar sets max and progress and calls applyTheme on
 * it.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;

import unnamed.ColorUtils;
import unnamed.ThemeAware;

public class PageSeekProgress extends View implements ThemeAware{

	private Paint paint;
	private int progress;
	private int max;

	
	public PageSeekProgress(Context context) {
		super(context);
		init();
	}
	
	public PageSeekProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PageSeekProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public void setMax(int max) {
		// Does not redraw; the new max takes effect at the next draw, for example after
		// setProgress.
		this.max = max;
	}
	
	public int getMax() {
		return max;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
		// Requests a redraw so the fill follows the new progress.
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The fill width is a fraction of the view width. For example, a width of 400, progress 3
		// and max 9 give (int) 133.3 = 133 pixels.
		int progressWidth = (int) (getWidth() * ((float) progress / max));
		paint.setColor(ColorUtils.getColor(getContext(), R.color.bg_page_seek_progress));
		canvas.drawRect(0, 0, progressWidth, getHeight(), paint);
	}

    @Override
    public void applyTheme() {
        // Only the unfilled background comes from the theme; the fill colour is looked up afresh
        // in every onDraw.
        getThemePlugin().applyBackgroundColor(this, R.color.bg_page_seek_progress_default);
        invalidate();
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
