/*
 * Shows a carousel of image pages and turns it forward on a timer. setImageResources copies the
 * URLs, keeps the listener, swaps in a fresh adapter and restarts the turnPage runnable. Each run
 * of the runnable moves one page ahead, wrapping to the first, then posts itself again. Attaching
 * the view starts the timer and detaching stops it, so pages turn only while the view is in a
 * window. The adapter builds one ImageView per page and asks the listener to draw it and to handle
 * taps on it.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of images by URL: one page per image, turned on every few seconds while shown, from
 * the last back to the first. The listener draws each image and hears taps and page changes.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * The delay between turns, and also before the first turn after a restart.
     */
    private static final long CYCLE_MILLIS = 4000;

    /** Draws the images and hears what the user does with them. */
    public interface ImageCycleViewListener {
        void displayImage(String url, ImageView imageView);

        void onImageClick(int position, View imageView);

        void onImageSelected(int position);
    }

    private final ViewPager pager;
    private final List<String> urls = new ArrayList<>();
    private ImageCycleViewListener listener;
    /**
     * Reposts itself even with zero or one image, so the timer keeps running; with 3 images on
     * page 2, (2 + 1) % 3 gives page 0.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            }
            postDelayed(this, CYCLE_MILLIS);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener is null until setImageResources runs, so page changes before then are
        // dropped.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onImageSelected(position);
                }
            }
        });
    }

    /** Shows these images from the first one. */
    public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
        this.listener = listener;
        // The URLs are copied into this view's own list, so later changes to the caller's list are
        // not shown.
        urls.clear();
        urls.addAll(imageUrls);
        // A new adapter makes the pager rebuild its pages from the new list.
        pager.setAdapter(new CyclePagerAdapter());
        restartCycle();
    }

    private void restartCycle() {
        // Clears any pending turn first, so repeated calls leave one timer and do not speed up the
        // turning.
        removeCallbacks(turnPage);
        // When detached, nothing is posted; onAttachedToWindow starts the timer later.
        if (isAttachedToWindow()) {
            postDelayed(turnPage, CYCLE_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable once the view leaves the window.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The page's own position is captured, so each tap reports the image it was made for.
            imageView.setOnClickListener(v -> listener.onImageClick(position, v));
            container.addView(imageView);
            // The listener draws the image after the view is in the container; the view itself is
            // the page key checked in isViewFromObject.
            listener.displayImage(urls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
