package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice answer's text, the chosen option indexes joined by commas ("0,2"), and back.
 */
public class ChoiceCodec {

    /** The indexes of a choice text, in order; "" and null give none. */
    public static int[] convert(String choice) {
        List<Integer> indexes = new ArrayList<>();
        if (choice != null) {
            for (String part : choice.split(",")) {
                if (!part.trim().isEmpty()) {
                    indexes.add(Integer.parseInt(part.trim()));
                }
            }
        }
        return CollectionUtils.toIntArray(indexes);
    }

    /** The choice text of option indexes. */
    public static String convert(int[] choices) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; choices != null && i < choices.length; i++) {
            text.append(i > 0 ? "," : "").append(choices[i]);
        }
        return text.toString();
    }
}
