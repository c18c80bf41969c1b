package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.uni.data.question.Accessory;
import com.vallenix.android.uni.data.question.NameDesc;

/**
 * The translation of a material, with the vocabulary it explains.
 */
public class TranslationAccessory extends Accessory {
    private String translation;
    private NameDesc[] nameDescs;

    public String getTranslation() {
        return translation;
    }

    public NameDesc[] getNameDescs() {
        return nameDescs;
    }
}
