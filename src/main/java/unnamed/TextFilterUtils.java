package unnamed;

/**
 * Tells text that says nothing: feedback made only of symbols, punctuation or emoji, with no
 * letter, digit or Chinese character.
 */
public final class TextFilterUtils {
    private TextFilterUtils() {
    }

    public static boolean isFiltered(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
