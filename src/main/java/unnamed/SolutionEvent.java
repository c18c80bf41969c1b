package unnamed;

import android.content.Intent;

/**
 * The solution of a question has arrived (broadcast "got.solution", extra "question_id"); made to
 * send it, or read from a broadcast received.
 */
public class SolutionEvent extends BroadcastMessage {
    public static final String ACTION = "got.solution";

    public SolutionEvent(int questionId) {
        super(ACTION);
        getIntent().putExtra("question_id", questionId);
    }

    public SolutionEvent(Intent intent) {
        super(intent);
    }

    public int getQuestionId() {
        return getIntent().getIntExtra("question_id", 0);
    }
}
