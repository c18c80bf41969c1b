package com.vallenix.android.uni.data.sikao;

import com.vallenix.android.uni.data.question.Accessory;

/**
 * The laws a solution cites: the primary ones and those cited in second place (by id; their text
 * is loaded apart).
 */
public class LawAccessory extends Accessory {
    public static final int TYPE_LAW = 301;

    private Law[] primary;
    private Law[] second;

    public Law[] getPrimary() {
        return primary;
    }

    public Law[] getSecond() {
        return second;
    }
}
