package unnamed;

import com.vallenix.android.uni.data.question.Accessory;
import com.vallenix.android.uni.data.question.NameDesc;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.solution.TranslationAccessory;

/**
 * Reads a question's accessories and the translation attached to a material.
 */
public class TranslationAccessories {

    /** The question's accessories; none when it has no accessories. */
    public static Accessory[] getAccessories(Question question) {
        Accessory[] accessories = question == null ? null : question.getAccessories();
        return accessories == null ? new Accessory[0] : accessories;
    }

    /** The first translation among accessories, or null. */
    public static TranslationAccessory findTranslation(Accessory[] accessories) {
        return QuestionTypes.find(accessories, TranslationAccessory.class);
    }

    /** The vocabulary of a translation; none when it has none. */
    public static NameDesc[] getNameDescs(TranslationAccessory accessory) {
        NameDesc[] nameDescs = accessory.getNameDescs();
        return nameDescs == null ? new NameDesc[0] : nameDescs;
    }
}
