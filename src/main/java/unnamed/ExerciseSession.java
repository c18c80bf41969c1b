package unnamed;

import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.Chapter;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.UserAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An exercise being answered: its questions by index once loaded, the user's answers and the
 * seconds spent per question, the questions marked unsure, and the answers not yet sent to the
 * server.
 */
public class ExerciseSession implements SheetProvider {
    private final Exercise exercise;
    private final Map<Integer, Question> questions = new HashMap<>();
    private final Set<Integer> marked = new HashSet<>();
    private final Set<Integer> unsent = new HashSet<>();

    public ExerciseSession(Exercise exercise) {
        this.exercise = exercise;
    }

    @Override
    public Exercise getExercise() {
        return exercise;
    }

    @Override
    public int[] getQuestionIds() {
        return exercise.getSheet().getQuestionIds();
    }

    @Override
    public Chapter[] getChapters() {
        Chapter[] chapters = exercise.getSheet().getChapters();
        return chapters == null ? new Chapter[0] : chapters;
    }

    public int getQuestionCount() {
        return getQuestionIds().length;
    }

    /** The question at an index, or null while it is not loaded. */
    public Question getQuestion(int index) {
        return questions.get(index);
    }

    /** Keeps loaded questions, matched to the sheet's indexes by id. */
    public void putQuestions(List<Question> loaded) {
        int[] ids = getQuestionIds();
        for (Question question : loaded) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == question.getId()) {
                    questions.put(i, question);
                }
            }
        }
    }

    /** The question's number in the sheet (0 based): questions are numbered in sheet order. */
    public int getIndexInSheet(int index) {
        return index;
    }

    /** The user's answer at an index, or null. */
    public UserAnswer getUserAnswer(int index) {
        return exercise.getUserAnswers().get(String.valueOf(index));
    }

    public boolean isAnswered(int index) {
        return QuestionTypes.hasAnswer(getUserAnswer(index));
    }

    public int getAnsweredCount() {
        int count = 0;
        for (int i = 0; i < getQuestionCount(); i++) {
            count += isAnswered(i) ? 1 : 0;
        }
        return count;
    }

    /** Keeps the answer at an index; it is sent with the next save. */
    public void saveAnswer(int index, Answer answer) {
        userAnswer(index).setAnswer(answer);
        unsent.add(index);
    }

    /** Adds the seconds just spent on the question at an index. */
    public void addTime(int index, int seconds) {
        if (seconds > 0) {
            UserAnswer userAnswer = userAnswer(index);
            userAnswer.setTime(userAnswer.getTime() + seconds);
            unsent.add(index);
        }
    }

    /** The answers changed since the last call, to send to the server. */
    public List<UserAnswer> takeUnsent() {
        List<UserAnswer> list = new ArrayList<>();
        for (int index : unsent) {
            list.add(getUserAnswer(index));
        }
        unsent.clear();
        return list;
    }

    /** Puts answers that could not be sent back to be sent later. */
    public void putBackUnsent(List<UserAnswer> answers) {
        for (UserAnswer answer : answers) {
            unsent.add(answer.getQuestionIndex());
        }
    }

    public boolean isQuestionMarked(int index) {
        return marked.contains(index);
    }

    public void setMarked(int index, boolean isMarked) {
        if (isMarked) {
            marked.add(index);
        } else {
            marked.remove(index);
        }
    }

    private UserAnswer userAnswer(int index) {
        UserAnswer userAnswer = getUserAnswer(index);
        if (userAnswer == null) {
            userAnswer = new UserAnswer(getQuestionIds()[index], index, null, 0);
            exercise.getUserAnswers().put(String.valueOf(index), userAnswer);
        }
        return userAnswer;
    }
}
