package unnamed;

import java.io.Serializable;

/**
 * An image of a post: a picked local file (path, with its 1-based index in the pick) or a web
 * image (url). Lists of them go to and come back from the image picker and viewer.
 */
public class ImageItem implements Serializable {
    private String path;
    private String url;
    private int index;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
