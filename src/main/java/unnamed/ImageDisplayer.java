package unnamed;

import android.widget.ImageView;

/**
 * {@link ImageLoader} under the name display(view, url): shows a URL's image in the view.
 */
public class ImageDisplayer extends ImageLoader {
    protected ImageDisplayer() {
        super(null);
    }

    public static void display(ImageView view, String url) {
        load(view, url);
    }
}
