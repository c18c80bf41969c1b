/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer, obfuscated types in unnamed), which no
 * registry serves under these names: an animation asset is played by name as a plain placeholder
 * drawable, without decoding its frames.
 */
package unnamed;

/**
 * Hears about an animation played by SVGAImageView.
 */
public interface AnimationCallback {

    /**
     * Playback stopped before the end.
     */
    void onPause();

    /**
     * Playback reached the last frame.
     */
    void onFinished();

    /**
     * Playback started again from the first frame.
     */
    void onRepeat();

    /**
     * A frame is shown; percentage runs from 0 to 1 over the animation.
     */
    void onStep(int frame, double percentage);
}
