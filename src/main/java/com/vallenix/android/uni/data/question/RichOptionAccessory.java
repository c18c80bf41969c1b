package com.vallenix.android.uni.data.question;

/**
 * The options of a choice question written in UBB markup.
 */
public class RichOptionAccessory extends Accessory {
    private String[] options;

    public String[] getOptions() {
        return options;
    }
}
