/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer, obfuscated types in unnamed), which no
 * registry serves under these names: an animation asset is played by name as a plain placeholder
 * drawable, without decoding its frames.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows one frame of an animation. As a placeholder for the asset's art, it draws a plain circle
 * that grows from the centre over the frames.
 */
public class AnimationEntityDrawable extends Drawable {
    private final AnimationEntity entity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentFrame;

    public AnimationEntityDrawable(AnimationEntity entity) {
        this.entity = entity;
        paint.setColor(Color.GRAY);
    }

    public AnimationEntity getEntity() {
        return entity;
    }

    public void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float fraction = (currentFrame + 1) / (float) entity.getFrames();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f * fraction;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
