/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer, obfuscated types in unnamed), which no
 * registry serves under these names: an animation asset is played by name as a plain placeholder
 * drawable, without decoding its frames.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.AnimationCallback;
import unnamed.AnimationEntity;
import unnamed.AnimationEntityDrawable;

/**
 * An ImageView that plays the animation drawable it holds, once, frame by frame, reporting each
 * step and the end to its callback.
 */
public class SVGAImageView extends ImageView {
    private AnimationCallback callback;
    private int frame;
    private final Runnable nextFrame = this::showNextFrame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the animation from its first frame. Does nothing unless the view holds an
     * AnimationEntityDrawable.
     */
    public void startAnimation() {
        removeCallbacks(nextFrame);
        if (getDrawable() instanceof AnimationEntityDrawable) {
            frame = -1;
            showNextFrame();
        }
    }

    private void showNextFrame() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof AnimationEntityDrawable)) {
            return;
        }
        AnimationEntity entity = ((AnimationEntityDrawable) drawable).getEntity();
        frame++;
        if (frame >= entity.getFrames()) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        ((AnimationEntityDrawable) drawable).setCurrentFrame(frame);
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) entity.getFrames());
        }
        postDelayed(nextFrame, 1000L / entity.getFps());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        boolean playing = getDrawable() instanceof AnimationEntityDrawable
                && frame >= 0 && frame < ((AnimationEntityDrawable) getDrawable()).getEntity().getFrames();
        removeCallbacks(nextFrame);
        if (playing && callback != null) {
            callback.onPause();
        }
    }
}
