package unnamed;

import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.BlankFillingAnswer;
import com.vallenix.android.uni.data.question.ChoiceAnswer;
import com.vallenix.android.uni.data.question.WritingAnswer;

/**
 * The graded status of a user's answer (right, wrong, partly right, not answered, not gradable)
 * and the text of an answer as shown in solutions and reports.
 */
public class AnswerStatusUtils {
    public static final int STATUS_NOT_ANSWERED = 0;
    public static final int STATUS_RIGHT = 1;
    public static final int STATUS_WRONG = -1;
    public static final int STATUS_PARTLY_RIGHT = 2;
    public static final int STATUS_CANT_ANSWER = 10;

    public static boolean isRight(int status) {
        return status == STATUS_RIGHT;
    }

    public static boolean isWrong(int status) {
        return status == STATUS_WRONG;
    }

    /** Some of the right options chosen and no wrong one. */
    public static boolean isPartlyWrong(int status) {
        return status == STATUS_PARTLY_RIGHT;
    }

    public static boolean isPartlyCorrect(int status) {
        return isPartlyWrong(status);
    }

    public static boolean isNotAnswered(int status) {
        return status == STATUS_NOT_ANSWERED;
    }

    public static boolean isUnanswered(int status) {
        return isNotAnswered(status);
    }

    public static boolean isNoAnswer(int status) {
        return isNotAnswered(status);
    }

    /** A question that is not graded, such as an essay. */
    public static boolean isCantAnswer(int status) {
        return status == STATUS_CANT_ANSWER;
    }

    /** Whether an answer type is a choice. */
    public static boolean isChoiceType(int answerType) {
        return answerType == Answer.TYPE_CHOICE;
    }

    /** Whether an answer type is written text rather than chosen. */
    public static boolean isRichTextAnswer(int answerType) {
        return answerType == Answer.TYPE_WRITING;
    }

    public static boolean isMultiChoice(int questionType) {
        return questionType == QuestionTypes.MULTI_CHOICE;
    }

    public static int[] parseChoice(String choice) {
        return ChoiceCodec.convert(choice);
    }

    /**
     * An answer as text: options as letters ("A", "B"; "对"/"错" for true/false) joined by the
     * separator, blanks joined by the separator, or the written text.
     */
    public static String formatAnswer(int questionType, Answer answer, String separator) {
        if (answer instanceof ChoiceAnswer) {
            int[] choices = ChoiceCodec.convert(((ChoiceAnswer) answer).getChoice());
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < choices.length; i++) {
                text.append(i > 0 ? separator : "").append(QuestionTypes.isTrueOrFalse(questionType)
                        ? (choices[i] == 0 ? "对" : "错") : String.valueOf((char) ('A' + choices[i])));
            }
            return text.toString();
        } else if (answer instanceof BlankFillingAnswer) {
            String[] blanks = ((BlankFillingAnswer) answer).getBlanks();
            return blanks == null ? "" : CollectionUtils.join(blanks, separator);
        } else if (answer instanceof WritingAnswer) {
            String text = ((WritingAnswer) answer).getAnswer();
            return text == null ? "" : text;
        }
        return "";
    }

    /** An option with its letter, e.g. "A. 迎难而上". */
    public static String formatOption(int index, String text) {
        return (char) ('A' + index) + ". " + text;
    }
}
