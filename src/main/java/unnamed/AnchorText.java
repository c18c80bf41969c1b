/*
 * Styled text node that also carries a URL; the layout draws it as HighlightedText.
 */
package unnamed;

public class AnchorText extends StyledText {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
