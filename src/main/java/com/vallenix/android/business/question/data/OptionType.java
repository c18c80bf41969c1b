package com.vallenix.android.business.question.data;

/**
 * How the options of a question are chosen: one, several, or true/false.
 */
public enum OptionType {
    SINGLE, MULTI, TRUE_OR_FALSE
}
