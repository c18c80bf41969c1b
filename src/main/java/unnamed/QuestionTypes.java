package unnamed;

import com.vallenix.android.uni.data.question.UserAnswer;

/**
 * The question types and what they imply: how a question is answered (options, blanks, writing)
 * and whether it is graded objectively.
 */
public class QuestionTypes {
    public static final int SINGLE_CHOICE = 1;
    public static final int MULTI_CHOICE = 2;
    public static final int BLANK_FILLING = 4;
    public static final int TRUE_OR_FALSE = 5;
    public static final int WRITING = 61;

    public static boolean isSingle(int type) {
        return type == SINGLE_CHOICE;
    }

    public static boolean isTrueOrFalse(int type) {
        return type == TRUE_OR_FALSE;
    }

    /** Single, multiple or true/false choice. */
    public static boolean isChoice(int type) {
        return type == SINGLE_CHOICE || type == MULTI_CHOICE || type == TRUE_OR_FALSE;
    }

    public static boolean isOptionBased(int type) {
        return isChoice(type);
    }

    public static boolean isBlankFilling(int type) {
        return type == BLANK_FILLING;
    }

    public static boolean isWritingType(int type) {
        return type == WRITING;
    }

    /** Graded against a fixed answer: choices and blanks. */
    public static boolean isObjective(int type) {
        return isChoice(type) || isBlankFilling(type);
    }

    /** Whether a user answer holds anything answered. */
    public static boolean hasAnswer(UserAnswer userAnswer) {
        return userAnswer != null && userAnswer.getAnswer() != null && userAnswer.getAnswer().isDone();
    }

    public static boolean hasName(int type) {
        return getName(type) != null;
    }

    /** The type's name as shown on a question ("单选题"), or null for an unknown type. */
    public static String getName(int type) {
        switch (type) {
            case SINGLE_CHOICE:
                return "单选题";
            case MULTI_CHOICE:
                return "多选题";
            case BLANK_FILLING:
                return "填空题";
            case TRUE_OR_FALSE:
                return "判断题";
            case WRITING:
                return "作文题";
            default:
                return null;
        }
    }

    /** The first item of a class among accessories, or null. */
    public static <T> T find(Object[] items, Class<T> type) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (type.isInstance(items[i])) {
                return type.cast(items[i]);
            }
        }
        return null;
    }
}
