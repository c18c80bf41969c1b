package com.vallenix.android.uni.feature.mkds.activity;

import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.feature.miniMkds.ui.MiniMkdsReportFragment;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.feature.mkds.fragment.MkdsReportFragment;
import com.vallenix.android.uni.feature.mkds.fragment.UnionJamReportFragment;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiException;
import unnamed.ExerciseDataProvider;
import unnamed.JamExerciseCache;
import unnamed.LabelCache;
import unnamed.Router;
import unnamed.RunningJamsCache;
import unnamed.ToastUtils2;

/**
 * The report of the user's sitting of a mock exam (the route's jamId; exerciseId holds it): the
 * mock exam page with the rank in the chosen position, the combined page of an exam made of
 * parts (opened from a part with its score), or a mini mock's page. An answer-card item or a
 * solution button opens the sitting's solutions.
 */
@Route("/{coursePrefix}/report/jam")
public class MkdsReportActivity extends ReportActivity {
    @RequestParam
    protected int jamId;
    /** The score of the part the combined report was opened from. */
    @RequestParam
    protected double partScore;
    /** A share's token naming someone's sitting; none for the user's own. */
    @RequestParam
    protected String token;
    protected ExerciseDataProvider dataProvider;
    /** The user's state of the exam. */
    protected RunningJam userEnroll;
    protected Jam jamInfo;
    /** The user's standing in the position, null when none was chosen. */
    protected JamPositionReport label;
    /** Whether the exam is no longer among the current ones (its report is the full one). */
    protected boolean jamEnded = true;
    private int solutionIndex;
    private boolean solutionWrongOnly;

    protected ExerciseDataProvider createDataProvider() {
        return ExerciseDataProvider.getInstance();
    }

    /**
     * Runs in the background: the user's state of the exam (an empty one, with no province, once
     * the exam is no longer current), the exam, then its report.
     */
    @Override
    protected void loadReport() throws Exception {
        exerciseId = jamId;
        RunningJams runningJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
        List<RunningJam> current = new ArrayList<>(runningJams.getRunning());
        current.addAll(runningJams.getForecastRunning());
        userEnroll = new RunningJam();
        for (RunningJam running : current) {
            if (running.getId() == exerciseId) {
                userEnroll = running;
            }
        }
        dataProvider = createDataProvider();
        loadReportData();
        report = dataProvider.getJamReport(getCourseId(), exerciseId);
    }

    /** The exam's information, whether it is still current, and the standing in the position. */
    protected void loadReportData() throws Exception {
        RunningJams runningJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
        jamInfo = JamExerciseCache.getInstance().getExercise(exerciseId, runningJams.getJamVersion());
        for (RunningJam running : runningJams.getRunning()) {
            if (running.getId() == jamInfo.getId()) {
                jamEnded = false;
            }
        }
        if (jamInfo.getEnrollMode() >= 2) {
            try {
                label = LabelCache.getInstance().getLabel(exerciseId, runningJams.getLabelVersion());
            } catch (ApiException e) {
                label = null;
            }
        }
    }

    @Override
    protected BaseExerciseReportFragment createFragment() {
        return createReportFragment();
    }

    protected BaseExerciseReportFragment createReportFragment() {
        if ("union".equals(jamInfo.getType())) {
            return UnionJamReportFragment.newInstance(partScore, jamInfo, label, from);
        } else if ("mini".equals(jamInfo.getType())) {
            return new MiniMkdsReportFragment();
        }
        return MkdsReportFragment.newInstance(jamInfo, label, jamEnded, from);
    }

    @Override
    protected void configureFragment(BaseExerciseReportFragment fragment) {
        setupFragment(fragment);
    }

    /** The page's course and origin, and its own route (shared inside the app). */
    protected void setupFragment(BaseExerciseReportFragment fragment) {
        prepareFragment(fragment);
        fragment.getArguments().putString("url", String.format(Locale.US,
                "/%s/report/jam?courseId=%d&jamId=%d&from=%d", coursePrefix, getCourseId(), exerciseId, from));
    }

    @Override
    public void onAnswerItemClick(int index) {
        solutionIndex = index;
        solutionWrongOnly = false;
        openSolution();
    }

    @Override
    public void onSolutionClick(boolean wrongOnly) {
        solutionIndex = 0;
        solutionWrongOnly = wrongOnly;
        openSolution();
    }

    private void openSolution() {
        openSolution(report.getExerciseId(), exerciseId, jamInfo.getEnrollMode(), userEnroll.getProvinceId(),
                getCourseId());
    }

    /** The solutions of the sitting (exercise id) of the exam, for a province; subject is the course. */
    protected void openSolution(int id, int jamId, int enrollMode, int provinceId, int subject) {
        String path = String.format(Locale.US,
                "/%s/jam/solution?courseId=%d&jamId=%d&jamExerciseId=%d&provinceId=%d&index=%d&wrongOnly=%b",
                coursePrefix, subject, jamId, id, provinceId, solutionIndex, solutionWrongOnly);
        if (!Router.getInstance().open(this, token == null ? path : path + "&token=" + token)) {
            ToastUtils2.show(getString(com.vallenix.android.it.R.string.report_solution_unavailable));
        }
    }
}
