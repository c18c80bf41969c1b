package unnamed;

/**
 * An image handed to the image viewer; the same as an {@link ImageItem}.
 */
public class ImageData extends ImageItem {
}
