package unnamed;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseSet;

/**
 * The quiz (exam) the user prepares for now: the quiz of the signed-in user's record, within the
 * current course set. A course set without quizzes has quiz 0.
 */
public class QuizManager {
    private static final QuizManager INSTANCE = new QuizManager();

    public static QuizManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentQuizId() {
        CourseSet courseSet = CourseSetManager.getInstance().getCurrentCourseSet();
        User user = AccountManager.getInstance().getUser();
        Quiz quiz = user == null ? null : user.getQuiz();
        return courseSet == null || !courseSet.isMultiQuiz() || quiz == null ? 0 : quiz.getId();
    }

    public int getQuizId() {
        return getCurrentQuizId();
    }
}
