package unnamed;

/**
 * Turns the hit marks of search results ("<em>word</em>") into UBB emphasis ("[em]word[/em]").
 */
public class SearchTextFormatter {

    public static String format(String text) {
        return text == null ? "" : text.replace("<em>", "[em]").replace("</em>", "[/em]");
    }

    /** A result's text with its tags (UBB) put in front. */
    public static String formatWithTags(String text, String tags) {
        return tags + format(text);
    }

    /** Where a result comes from, as shown under it. */
    public static String formatSource(String source) {
        return "来源：" + format(source);
    }
}
