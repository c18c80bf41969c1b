/*
 * Keeps one question slot per id, in the same order as the ids given. Both loaders fill the slots
 * through keep. The background thread of loadQuestion and callers of getQuestion and loadAll share
 * the slots under the object's lock. Until a question arrives, its slot reads as null, and a slot
 * the server never answers for stays null.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.uni.data.question.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A {@link QuestionSheet} of a course's questions, loaded from the server
 * (GET /courses/{courseId}/questions?ids=): all at once with {@link #loadAll}, or one in the
 * background with {@link #loadQuestion}. The questions loaded are kept.
 */
public class QuestionTask implements QuestionSheet {
    protected final int courseId;
    private final int[] questionIds;
    private final Question[] questions;

    /**
     * The slots array gets the ids' length, so a position means the same thing in both arrays.
     */
    public QuestionTask(int courseId, int[] questionIds) {
        this.courseId = courseId;
        this.questionIds = questionIds;
        this.questions = new Question[questionIds.length];
    }

    @Override
    public int getArrayIndex(int questionId) {
        // This is a linear scan that returns the first match, so with a repeated id only its first
        // position is ever filled.
        for (int i = 0; i < questionIds.length; i++) {
            if (questionIds[i] == questionId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized Question getQuestion(int arrayIndex) {
        // A position outside the sheet reads as null, like a question not loaded yet.
        return arrayIndex >= 0 && arrayIndex < questions.length ? questions[arrayIndex] : null;
    }

    @Override
    public void loadQuestion(final int arrayIndex) {
        new Thread(() -> {
            try {
                // The broadcast below goes out even when this fetch fails.
                keep(fetch(new int[]{questionIds[arrayIndex]}));
            } catch (ApiException | NetworkException e) {
                // The page asks again when the broadcast finds the question still missing.
            }
            LocalBroadcastManager.getInstance(AppDelegate.getInstance())
                    .sendBroadcast(new Intent("got.question").putExtra("questionId", questionIds[arrayIndex]));
        }).start();
    }

    @Override
    public List<Question> loadAll() throws ApiException, NetworkException {
        // Only empty slots are asked for. For ids {7, 9, 12} with 9 already kept, the request is
        // for "7,12".
        List<Integer> missing = new ArrayList<>();
        for (int i = 0; i < questionIds.length; i++) {
            if (getQuestion(i) == null) {
                missing.add(questionIds[i]);
            }
        }
        if (!missing.isEmpty()) {
            int[] ids = new int[missing.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = missing.get(i);
            }
            keep(fetch(ids));
        }
        synchronized (this) {
            // The copy is taken under the lock so a background keep cannot change it halfway.
            // Positions the server left out are null.
            return new ArrayList<>(Arrays.asList(questions));
        }
    }

    /** Loads these questions from the server. */
    protected List<Question> fetch(int[] ids) throws ApiException, NetworkException {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // The ids are joined by commas with no comma before the first, e.g. {7, 12} gives
            // "7,12".
            text.append(text.length() > 0 ? "," : "").append(id);
        }
        RequestParams params = new RequestParams();
        params.addParam("ids", text.toString());
        return RxApi.getList(ApiUrls.build("/courses/" + courseId + "/questions"), params, Question.class);
    }

    private synchronized void keep(List<Question> loaded) {
        for (Question question : loaded) {
            int index = getArrayIndex(question.getId());
            // A returned question whose id is not in the sheet is dropped.
            if (index >= 0) {
                questions[index] = question;
            }
        }
    }
}
