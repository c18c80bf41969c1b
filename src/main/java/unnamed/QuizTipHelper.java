package unnamed;

import android.content.Context;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.it.R;

/**
 * The tip above a course's pages telling which target exam (quiz) they are counted for.
 */
public class QuizTipHelper {

    /** "按「quiz」的考试范围统计「course」", or "" without a quiz or course. */
    public static String getTip(Context context, Quiz quiz, CourseWithConfig course) {
        if (quiz == null || quiz.getId() == 0 || course == null) {
            return "";
        }
        return context.getString(R.string.quiz_range_tip, quiz.getName(), course.getName());
    }

    public static String buildTip(Context context, Quiz quiz, CourseWithConfig course) {
        return getTip(context, quiz, course);
    }
}
