package unnamed;

/**
 * The comment page's name for {@link ImageDisplayer}: display(view, url) shows a URL's image.
 */
public class ImageDisplayUtils extends ImageDisplayer {
    private ImageDisplayUtils() {
    }
}
