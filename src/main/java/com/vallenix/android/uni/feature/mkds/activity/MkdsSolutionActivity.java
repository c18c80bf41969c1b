/*
 * Shows the solutions of one mock-exam sitting. loadQuestionIds fetches the sitting using the
 * route's token, keeps the sheet's name as the title, and loads solutions for every question on
 * the sheet into solutionCache. It then picks the ids to show: all of them, or with wrongOnly just
 * the objective questions the user answered and got wrong. Their sheet positions go to
 * questionDataSource. The data provider is built lazily and reused for the activity's life.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.BaseSolutionActivity;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.ExerciseDataProvider;
import unnamed.NetworkException;
import unnamed.QuestionTypes;
import unnamed.SolutionTask;
import unnamed.SolutionTaskBase;

/**
 * The solutions of the user's sitting of a mock exam (or of the sitting a share's token names),
 * reached from its report: every question, or those answered wrong, with the answers given.
 */
@Route("/{coursePrefix}/jam/solution")
public class MkdsSolutionActivity extends BaseSolutionActivity {
    @RequestParam
    protected int jamId;
    /** The sitting. */
    @RequestParam
    protected int jamExerciseId;
    /** The province the answers are for, 0 for none. */
    @RequestParam
    protected long provinceId;
    @RequestParam
    protected String token;
    /**
     * Built on first use by getDataProvider through the createDataProvider hook, then kept.
     */
    private ExerciseDataProvider dataProvider;
    private String title;

    protected ExerciseDataProvider createDataProvider() {
        return ExerciseDataProvider.getInstance();
    }

    @Override
    protected ExerciseDataProvider getDataProvider() {
        if (dataProvider == null) {
            dataProvider = createDataProvider();
        }
        return dataProvider;
    }

    /** The sitting; runs in the background. */
    protected Exercise loadExercise(String token) throws NetworkException, ApiException {
        // Uses the route's jamExerciseId (the sitting), not jamId, and passes the token as the
        // route gave it.
        return getDataProvider().loadExercise(getCourseId(), jamExerciseId, token);
    }

    protected SolutionTaskBase createSolutionTask(int jamId, int subject, int[] questionIds) {
        // The route's jamExerciseId and provinceId go into every task along with the exam id and
        // the ids asked for.
        return new SolutionTask(jamId, subject, questionIds, jamExerciseId, provinceId);
    }

    /** The sitting's questions (those answered wrong with wrongOnly) and their solutions. */
    @Override
    protected int[] loadQuestionIds(String keypointId) throws NetworkException, ApiException {
        Exercise exercise = loadExercise(token);
        title = exercise.getSheet().getName();
        int[] ids = exercise.getSheet().getQuestionIds();
        // Must run before the filter below, which reads each question's solution from
        // solutionCache.
        loadSolutions(ids);
        List<Integer> shown = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            QuestionWithSolution solution = solutionCache.get(ids[i]);
            // A question with no cached solution is kept when wrongOnly is off and dropped when it
            // is on. Example: ids {5, 8, 9}, wrongOnly, only 8 answered wrong, so shown is {8} and
            // indexes is {1}.
            if (!wrongOnly || solution != null && QuestionTypes.isObjective(solution.getType())
                    && QuestionTypes.hasAnswer(solution.getUserAnswer()) && !solution.isCorrect()) {
                shown.add(ids[i]);
                indexes.add(i);
            }
        }
        // indexes runs parallel to the returned ids and holds each id's position on the full
        // sheet.
        questionDataSource.setQuestionIndexes(indexes);
        int[] result = new int[shown.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = shown.get(i);
        }
        return result;
    }

    @Override
    protected void loadSolutions(int[] questionIds) throws NetworkException, ApiException {
        for (QuestionWithSolution solution : createSolutionTask(jamId, getCourseId(), questionIds).call()) {
            solutionCache.put(solution);
        }
    }

    @Override
    protected String getTitleText() {
        // title is null until loadQuestionIds has read the sheet, so an empty title is shown until
        // then.
        return title == null ? "" : title;
    }
}
