package unnamed;

/**
 * The solutions of a mock exam's questions with the user's answers in a sitting (the exercise),
 * for a province (a forecast's answers may differ by province; 0 for none).
 */
public class SolutionTask extends SolutionTaskBase {
    private final int exerciseId;
    private final long provinceId;

    public SolutionTask(int jamId, int subject, int[] questionIds, int exerciseId, long provinceId) {
        super(jamId, subject, questionIds);
        this.exerciseId = exerciseId;
        this.provinceId = provinceId;
    }

    @Override
    protected void addParams(RequestParams params) {
        params.addParam("exerciseId", exerciseId);
        if (provinceId > 0) {
            params.addParam("provinceId", provinceId);
        }
    }
}
