/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer, obfuscated types in unnamed), which no
 * registry serves under these names: an animation asset is played by name as a plain placeholder
 * drawable, without decoding its frames.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

/**
 * Loads animations from the app's assets by file name.
 */
public class AnimationParser {
    private final Context context;

    public AnimationParser(Context context) {
        this.context = context;
    }

    /**
     * Reports the animation when the asset exists, and onError when it does not.
     */
    public void parse(String assetName, ParseCallback callback) {
        try {
            context.getAssets().open(assetName).close();
        } catch (IOException e) {
            callback.onError();
            return;
        }
        callback.onComplete(new AnimationEntity());
    }

    /**
     * Receives the result of parse.
     */
    public interface ParseCallback {
        void onComplete(AnimationEntity entity);

        void onError();
    }
}
