/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer, obfuscated types in unnamed), which no
 * registry serves under these names: an animation asset is played by name as a plain placeholder
 * drawable, without decoding its frames.
 */
package unnamed;

/**
 * A parsed animation: its frame rate and frame count. The stand-in does not decode the asset, so
 * every animation has the same length: one second at 20 frames a second.
 */
public class AnimationEntity {
    static final int FPS = 20;
    static final int FRAMES = 20;

    AnimationEntity() {
    }

    public int getFps() {
        return FPS;
    }

    public int getFrames() {
        return FRAMES;
    }
}
