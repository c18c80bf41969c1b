package com.vallenix.android.uni.data.question;

/**
 * The plain-text options of a choice question.
 */
public class OptionAccessory extends Accessory {
    private String[] options;

    public String[] getOptions() {
        return options;
    }
}
