package unnamed;

/**
 * The lecture lists' name for {@link ImageLoader}: loadImage(view, url) shows a URL's image.
 */
public class ImageHelper extends ImageLoader {
    private ImageHelper() {
        super(null);
    }
}
