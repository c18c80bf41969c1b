package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseSet;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The courses of each course set and quiz the user works in, and the current course of each, kept
 * for the user across restarts. {@link #refresh()} loads them from the server.
 */
public class CourseManager {
    private static final String TAG = "CourseManager";
    private static final Type COURSE_LIST = new TypeToken<List<CourseWithConfig>>() { }.getType();
    private static final CourseManager INSTANCE = new CourseManager();

    public static CourseManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the courses of a course set's quiz. */
    public void saveCourseList(int courseSetId, int quizId, List<CourseWithConfig> courses) {
        AccountManager.userData().edit()
                .putString("courses_" + courseSetId + "_" + quizId, GsonHolder.toJson(courses)).commit();
    }

    /** Makes the course current for the quiz of the current course set. */
    public void setCurrentCourse(int quizId, CourseWithConfig course) {
        setCurrentCourse(quizId, course.getId());
    }

    public void setCurrentCourse(int quizId, int courseId) {
        AccountManager.userData().edit().putInt(currentKey(quizId), courseId).commit();
    }

    /** Makes the course with that id current, when it is one of the current courses. */
    public void switchCourse(int courseId) {
        CourseWithConfig course = getCourse(courseId);
        if (course != null) {
            setCurrentCourse(QuizManager.getInstance().getCurrentQuizId(), course);
        }
    }

    /** The courses of the current course set and quiz, or null before they are loaded. */
    public List<CourseWithConfig> getCourses() {
        String json = AccountManager.userData().getString("courses_"
                + CourseSetManager.getInstance().getCurrentCourseSetId() + "_" + QuizManager.getInstance().getCurrentQuizId(), null);
        return json == null ? null : GsonHolder.getGson().<List<CourseWithConfig>>fromJson(json, COURSE_LIST);
    }

    /** One of the current courses, or null. */
    public CourseWithConfig getCourse(int courseId) {
        List<CourseWithConfig> courses = getCourses();
        if (courses != null) {
            for (CourseWithConfig course : courses) {
                if (course.getId() == courseId) {
                    return course;
                }
            }
        }
        return null;
    }

    /** The current course: the one chosen, else the first of the current courses; null when none. */
    public CourseWithConfig getCurrentCourse() {
        List<CourseWithConfig> courses = getCourses();
        if (courses == null || courses.isEmpty()) {
            return null;
        }
        CourseWithConfig chosen = getCourse(AccountManager.userData().getInt(currentKey(QuizManager.getInstance().getCurrentQuizId()), 0));
        return chosen != null ? chosen : courses.get(0);
    }

    public CourseWithConfig getCourse() {
        return getCurrentCourse();
    }

    /** The current course's id, 0 when there is none. */
    public int getCurrentCourseId() {
        CourseWithConfig course = getCurrentCourse();
        return course == null ? 0 : course.getId();
    }

    public int getCourseId() {
        return getCurrentCourseId();
    }

    /** The current course's prefix, e.g. "xingce"; null when there is none. */
    public String getCurrentCoursePrefix() {
        CourseWithConfig course = getCurrentCourse();
        return course == null ? null : course.getPrefix();
    }

    public String getCoursePrefix() {
        return getCurrentCoursePrefix();
    }

    /** The prefix of one of the current courses, or null. */
    public String getCoursePrefix(int courseId) {
        CourseWithConfig course = getCourse(courseId);
        return course == null ? null : course.getPrefix();
    }

    /** The current course set's prefix. */
    public String getCourseSet() {
        return CourseSetManager.getInstance().getCurrentCourseSetPrefix();
    }

    public int getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    /**
     * Loads the user's course data from the server in the background: the favourite quizzes, then
     * the courses of the current course set and quiz. Without a current course set, the first
     * favourite's becomes current (with its quiz as the user's). Ends with the local broadcast
     * "favorite.quiz.list.changed".
     */
    public void refresh() {
        new Thread(() -> {
            try {
                load();
            } catch (ApiException | NetworkException e) {
                Log.w(TAG, "course data not loaded", e);
            }
            LocalBroadcastManager.getInstance(AppDelegate.getInstance())
                    .sendBroadcast(new Intent("favorite.quiz.list.changed"));
        }, "course-refresh").start();
    }

    private void load() throws ApiException, NetworkException {
        List<FavoriteQuiz> favorites = FavoriteQuizManager.getInstance().refresh();
        CourseSet courseSet = CourseSetManager.getInstance().getCurrentCourseSet();
        if (courseSet == null && !favorites.isEmpty()) {
            FavoriteQuiz first = favorites.get(0);
            courseSet = first.getCourseSet();
            CourseSetManager.getInstance().setCurrentCourseSet(courseSet);
            User user = AccountManager.getInstance().getUser();
            if (user != null && first.getQuiz() != null) {
                user.setQuiz(first.getQuiz());
                AccountManager.getInstance().setUser(user);
            }
        }
        if (courseSet == null) {
            return;
        }
        int quizId = QuizManager.getInstance().getCurrentQuizId();
        RequestParams params = new RequestParams();
        params.addParam("quizId", quizId);
        List<CourseWithConfig> courses = RxApi.getList(
                ApiUrls.build("/" + courseSet.getPrefix() + "/courses"), params, CourseWithConfig.class);
        saveCourseList(courseSet.getId(), quizId, courses);
    }

    private static String currentKey(int quizId) {
        return "current_course_" + CourseSetManager.getInstance().getCurrentCourseSetId() + "_" + quizId;
    }
}
