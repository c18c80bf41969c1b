package unnamed;

import android.content.Context;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.profile.Range;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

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

    /** The ids of chosen ranges. */
    public static Set<Integer> toRangeSet(Range[] ranges) {
        Set<Integer> ids = new HashSet<>();
        for (Range range : ranges) {
            ids.add(range.getId());
        }
        return ids;
    }

    /** The chosen ranges of a set of ids, in id order. */
    public static Range[] toRangeArray(Set<Integer> ids) {
        List<Range> ranges = new ArrayList<>();
        for (int id : new TreeSet<>(ids)) {
            ranges.add(new Range(id));
        }
        return ranges.toArray(new Range[0]);
    }

    /** Whether a scanned exercise code is of a kind the app opens (an exercise). */
    public static boolean isSupportedQr(com.vallenix.android.uni.scan.ExerciseQR qr) {
        return qr.type == com.vallenix.android.uni.scan.ExerciseQR.TYPE_EXERCISE;
    }
}
