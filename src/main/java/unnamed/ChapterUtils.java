package unnamed;

import com.vallenix.android.uni.data.question.Chapter;

/**
 * Finds the chapter of a sheet that a question falls into.
 */
public class ChapterUtils {

    /**
     * The index of the chapter holding the question at an index of the sheet: chapters of 3 and 2
     * questions put questions 0-2 in chapter 0 and 3-4 in chapter 1. Questions past the last
     * chapter, and sheets without chapters, give the last chapter (0 when there are none).
     */
    public static int getChapterIndex(Chapter[] chapters, int questionIndex) {
        if (chapters == null || chapters.length == 0) {
            return 0;
        }
        int end = 0;
        for (int i = 0; i < chapters.length; i++) {
            end += chapters[i].getQuestionCount();
            if (questionIndex < end) {
                return i;
            }
        }
        return chapters.length - 1;
    }
}
