package unnamed;

/**
 * Reads a choice answer's text into option indexes (see ChoiceCodec).
 */
public class ChoiceUtils {

    public static int[] parse(String choice) {
        return ChoiceCodec.convert(choice);
    }

    public static int[] parseChoice(String choice) {
        return parse(choice);
    }
}
