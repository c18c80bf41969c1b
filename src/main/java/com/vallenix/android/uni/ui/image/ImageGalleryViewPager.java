package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.fragment.GalleryImageFragment;

/**
 * Pager for the image gallery that decides, per touch event, whether the pager or the current
 * zoomable image gets the gesture. The pager gets it only when there is no image, the image is
 * zoomed out, or the image is already at the edge in the direction of the drag.
 */
public class ImageGalleryViewPager extends FbViewPager
{

    PointF touchStart;

    public ImageGalleryViewPager(Context context) 
    {
        super(context);
    }

    public ImageGalleryViewPager(Context context, AttributeSet attributeSet) 
    {
        super(context, attributeSet);
    }

    /**
     * Remembers the first pointer's position on touch down. On move or up,
     * returns the first pointer's offset from that position; otherwise null.
     */
    private float[] trackTouch(MotionEvent motionEvent)
    {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) 
        {
           case MotionEvent.ACTION_DOWN: 
              touchStart = new PointF(motionEvent.getX(0), motionEvent.getY(0));
              return null;
           case MotionEvent.ACTION_UP:
           case MotionEvent.ACTION_MOVE:
              PointF currentPos = new PointF(motionEvent.getX(0), motionEvent.getY(0));
              // Needs an earlier ACTION_DOWN to have set touchStart. Example: down at x=300 and
              // move to x=250 gives diff[0] = -50, a drag to the left.
              float[] diff = new float[] { currentPos.x - touchStart.x, currentPos.y - touchStart.y };
              return diff;
        }
        // Any other action, such as cancel or pointer down and up, has no offset and returns null.
        return null;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Super always sees ACTION_UP so the pager can end its own drag, even when false is
        // returned below. The result is ignored, and a branch below may pass the same event to
        // super again.
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {super.onTouchEvent(motionEvent);};

        float[] diff = trackTouch(motionEvent);

        TouchImageView touchImageView = getCurrentImageView();
        // no current image view, go on as usual
        if (touchImageView == null) { return super.onTouchEvent(motionEvent); }
        // if the picture is totally zoomed out, we allow pager scrolling
        if (touchImageView.isZoomedOut()) { return super.onTouchEvent(motionEvent); }
        // else, we're dealing with a zoom view
        else
        {
            // if the user is dragging left with currentPos < oldPos and the image is at its right edge
            if (diff != null && touchImageView.atRightEdge && diff[0] < 0)
            {
                return super.onTouchEvent(motionEvent);
            }
            // else if the user is dragging right with currentPos > oldPos and the image is at its left edge
            if (diff != null && touchImageView.atLeftEdge && diff[0] > 0)
            {
                return super.onTouchEvent(motionEvent);
            }
            // else if we're not panning... someone must want to switch imageViews
            if (diff == null && (touchImageView.atLeftEdge || touchImageView.atRightEdge))
            {
                // With no offset (for example on ACTION_DOWN), an image at either edge still lets
                // the pager see the event so it can begin tracking a swipe.
                return super.onTouchEvent(motionEvent);
            }
        }

        // False leaves the event to the zoomed image so it can pan.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) 
    {

        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {super.onInterceptTouchEvent(motionEvent);};

        float[] diff = trackTouch(motionEvent);

        TouchImageView touchImageView = getCurrentImageView();
        // no current image view, go on as usual
        if (touchImageView == null) { return super.onInterceptTouchEvent(motionEvent); }
        // if the picture is totally zoomed out, we allow pager scrolling
        if (touchImageView.isZoomedOut()) { return super.onInterceptTouchEvent(motionEvent); }
        // else, we're dealing with a zoom view
        else
        {
            // if the user is dragging left with currentPos < oldPos and the image is at its right edge
            if (diff != null && touchImageView.atRightEdge && diff[0] < 0)
            {
                return super.onInterceptTouchEvent(motionEvent);
            }
            // else if the user is dragging right with currentPos > oldPos and the image is at its left edge
            if (diff != null && touchImageView.atLeftEdge && diff[0] > 0)
            {
                return super.onInterceptTouchEvent(motionEvent);
            }
            // else if we're not panning... someone must want to switch imageViews
            if (diff == null && (touchImageView.atLeftEdge || touchImageView.atRightEdge))
            {
                return super.onInterceptTouchEvent(motionEvent);
            }
        }

        // Not intercepting lets the child image view receive the rest of the gesture.
        return false;
    }

    /**
     * Get the currently viewed image view from the parent Activity's
     * currently viewed fragment.
     * 
     * @return the image view, or null if there is no current fragment
     */
    private TouchImageView getCurrentImageView() 
    {
        // The host context must be ImageGalleryActivity; any other context makes this cast throw.
        GalleryImageFragment f = ((ImageGalleryActivity)getContext()).getCurrentFragment();
        return (f == null) ? null : f.getImageView();
    }
}
