package unnamed;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The video icon drawn in place of text, on the text's baseline.
 */
public class VideoIconSpan extends ImageSpan {

    public VideoIconSpan(Drawable drawable) {
        super(drawable, ALIGN_BASELINE);
    }
}
