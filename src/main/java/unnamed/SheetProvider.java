package unnamed;

import com.vallenix.android.uni.data.question.Chapter;
import com.vallenix.android.uni.data.question.Exercise;

/**
 * The sheet of the exercise a question pager shows: the exercise, its question ids in order and
 * its chapters.
 */
public interface SheetProvider {
    Exercise getExercise();

    int[] getQuestionIds();

    Chapter[] getChapters();
}
