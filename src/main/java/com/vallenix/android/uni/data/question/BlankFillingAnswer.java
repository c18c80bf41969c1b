/*
 * Holds the text of each blank in order. The answer counts as done once any blank has text other
 * than spaces, and Answer.isCorrect compares these arrays blank by blank.
 */
package com.vallenix.android.uni.data.question;

/**
 * The texts written into the blanks of a blank-filling question, in order.
 */
public class BlankFillingAnswer extends Answer {
    private String[] blanks;

    public BlankFillingAnswer() {
        type = TYPE_BLANK_FILLING;
    }

    public BlankFillingAnswer(String[] blanks) {
        this();
        this.blanks = blanks;
    }

    public String[] getBlanks() {
        return blanks;
    }

    /**
     * Gives 0 when no blanks were set.
     */
    public int getBlankCount() {
        return blanks == null ? 0 : blanks.length;
    }

    /** Answers a one-blank question. */
    public void setBlank(String blank) {
        blanks = new String[]{blank};
    }

    @Override
    public boolean isDone() {
        // {"", "  ", null} is not done, while {"", "x"} is.
        if (blanks != null) {
            for (String blank : blanks) {
                if (blank != null && !blank.trim().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }
}
