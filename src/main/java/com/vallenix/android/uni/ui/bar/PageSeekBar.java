/*
 * A horizontal page slider made of a progress strip, a thumb image and a page-number label, both
 * placed by their left margins. onMeasure caches the widths. initPages then works out the pixels
 * per page and the strip offset, so it needs a measured layout. setCurrentPage positions the thumb
 * and label. A touch maps x to a page and moves the thumb while dragging, but notifies the
 * listener only on release.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

public class PageSeekBar extends FbRelativeLayout {

	/**
	 * Extra pixels added on each side of a page slot when the thumb width is computed.
	 */
	private final int thumbPaddingStart = 8;
	private final int thumbPaddingEnd = 8;

	private PageSeekProgress progressBar;
	private ImageView thumbImage;
	private TextView pageText;
	
	private int viewWidth;
	private int progressWidth;
	private int progressOffset;
	private float pixelsPerPage;
	private int thumbWidth;
	private int pageTextWidth;
	/**
	 * Starts at -1 so the first call to setCurrentPage is never skipped.
	 */
	private int currentPage = -1;
	private PageChangeListener pageChangeListener;

	public PageSeekBar(Context context) {
		super(context);
	}

	public PageSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_page_seekbar, this, true);
		progressBar = (PageSeekProgress) findViewById(com.live.puzzle.R.id.progress_bar);
		thumbImage = (ImageView) findViewById(R.id.image_thumb);
		pageText = (TextView) findViewById(R.id.text_page);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On cancel the thumb stays where the drag last put it, and no page is reported.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			return false;
		}
		float touchX = clampX(event.getX());
		int page = pageForX(touchX);
		setCurrentPage(page, false);
		// The listener hears only the page under the finger on release, not the intermediate
		// pages.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			notifyPageChanged(page);
		}
		return true;
	}

	public void initPages(int current, int totalPages) {
		// Each page gets an equal slot of the strip. For example, a width of 500 with 10 pages
		// gives 50 pixels per page.
		pixelsPerPage = (float) progressWidth / totalPages;
		RelativeLayout.LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
		progressOffset = params.leftMargin;
		// Progress runs from 0 to totalPages - 1, one step per page.
		progressBar.setMax(totalPages - 1);
		
		setCurrentPage(current, true);
	}

	public void setCurrentPage(int page, boolean setThumbWidth) {
		// Repeating the current page skips all layout work unless the thumb width is recomputed.
		if (currentPage == page && !setThumbWidth) {
			return;
		}
		
		currentPage = page;
		progressBar.setProgress(page);
		
		// The thumb centres on the middle of the page's slot. For example, page 2 with 50 pixels
		// per page and an offset of 20 gives 2.5 * 50 + 20 = 145.
		float thumbCenter = (page + 0.5f) * pixelsPerPage + progressOffset;
		
		RelativeLayout.LayoutParams thumbParams = (LayoutParams) thumbImage.getLayoutParams();
		if (setThumbWidth) {
			// The thumb is one slot wide plus 16, for example 66. If the drawable is wider, the
			// layout width is kept and the intrinsic width is used for centring.
			thumbWidth = Math.round(pixelsPerPage + thumbPaddingStart + thumbPaddingEnd);
			if (thumbWidth > thumbImage.getDrawable().getIntrinsicWidth()) {
				thumbParams.width = thumbWidth;
			} else {
				thumbWidth = thumbImage.getDrawable().getIntrinsicWidth();
			}
		}
		// thumbWidth / 2 is integer division, so an odd width centres half a pixel to the left.
		thumbParams.leftMargin = Math.round(thumbCenter - thumbWidth / 2);
		thumbImage.setLayoutParams(thumbParams);
		
		RelativeLayout.LayoutParams pageParams = (LayoutParams) pageText.getLayoutParams();
		pageParams.leftMargin = Math.round(thumbCenter - pageTextWidth / 2);
		pageText.setLayoutParams(pageParams);
		
		String pageStr = String.valueOf(page + 1);
		pageText.setText(pageStr);
		// One to three digits are shown at 14dip and four or more at 12dip, so longer numbers
		// still fit the label.
		if (pageStr.length() <= 3) {
			pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else {
			pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		progressWidth = progressBar.getMeasuredWidth();
		pageTextWidth = pageText.getMeasuredWidth();
	}

	private float clampX(float x) {
		// Clamps x to the strip, assuming an equal margin on both sides: from progressOffset to
		// viewWidth - progressOffset.
		int maxX = viewWidth - progressOffset;
		if (x < progressOffset) {
			x = progressOffset;
		} else if (x > maxX) {
			x = maxX;
		}
		return x;
	}
	
	private int pageForX(float touchX) {
		float rawX = touchX - progressOffset;
		// Scales the position across max, not across the page count. For example, an offset of 20,
		// a width of 500 and a max of 9 turn a touch at 270 into 250 / 500 * 9 = 4.5, which rounds
		// to page 5.
		return Math.round(rawX / progressWidth * progressBar.getMax());
	}
	
	private void notifyPageChanged(int page) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(page);
		}
	}
	
	public void setOnPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public static interface PageChangeListener {
		void onPageSelected(int page);
	}

	
	@Override
	public void applyTheme() {
		super.applyTheme();
		
		progressBar.applyTheme();
		getThemePlugin().applyImageResource(thumbImage, R.drawable.icon_page_seekbar_thumb);
		getThemePlugin().applyTextColor(pageText, R.color.text_page_seek_dialog)
				.applyBackground(pageText, R.drawable.bg_page_seekbar_page);
	}
}
