package unnamed;

/**
 * The exercise session under the name the question pages use (see {@link ExerciseSession}).
 */
public class ExerciseData extends ExerciseSession {

    public ExerciseData(com.vallenix.android.uni.data.question.Exercise exercise) {
        super(exercise);
    }
}
