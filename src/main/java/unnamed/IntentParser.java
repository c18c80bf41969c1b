package unnamed;

import android.content.Intent;

/**
 * Reads the extras of an exercise's broadcasts, such as "got.question".
 */
public class IntentParser {
    private final Intent intent;

    public IntentParser(Intent intent) {
        this.intent = intent;
    }

    /** The exercise the broadcast is about, 0 when it names none. */
    public int getExerciseId() {
        return intent.getIntExtra("exerciseId", 0);
    }
}
