/*
 * Shows how a user's correct count compares with everyone else's. The per-score head counts of a
 * homework are grouped into at most four score bands. The view is titled by the user's band, lists
 * the bands with colours and draws them as pie slices. bind runs computeSteps first because the
 * title, list and chart all read the steps and selectedIndex it sets. applyTheme switches between
 * day and night colours and redraws from the same steps.
 */
package com.vallenix.android.uni.feature.homework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.homework.data.HomeworkReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.PieSlice;

public class ScoreChartView extends FbLinearLayout {

    @ViewId(R.id.title_score_desc)
    TextView scoreTitleView;
    @ViewId(R.id.correct_num)
    TextView correctNumView;
    @ViewId(R.id.score_step_list)
    ViewGroup stepListContainer;

    /**
     * Each of the three arrays has four entries, one per band position, matching the most bands
     * computeSteps can produce.
     */
    private static final int[] stepTitles =
            {R.string.homework_score_step_1, R.string.homework_score_step_2,
                    R.string.homework_score_step_3, R.string.homework_score_step_4};

    private static final int[] dayColors =
            {R.color.homework_score_step_1, R.color.homework_score_step_2,
                    R.color.homework_score_step_3, R.color.homework_score_step_4};
    private static final int[] nightColors =
            {R.color.homework_score_step_1_night, R.color.homework_score_step_2_night,
                    R.color.homework_score_step_3_night, R.color.homework_score_step_4_night};
    /**
     * Set to dayColors in init, so colorOf has an array before any theme is applied.
     */
    private int[] currentColors;

    private int selectedIndex;
    private int correctCount;

    private PieChartView pieChart;
    private ArrayList<StepRange> steps = new ArrayList<StepRange>();

    public ScoreChartView(Context context) {
        super(context);
    }

    public ScoreChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        layoutInflater.inflate(R.layout.view_homework_score_diagram, this, true);
        Injector.inject(this, this);
        pieChart = (PieChartView) findViewById(R.id.chart);
        currentColors = dayColors;
    }

    public void bind(ExerciseReport report, HomeworkReport homeworkReport) {
        computeSteps(report, homeworkReport);
        if (steps.size() > 0) {
            updateTitle();
            renderSteps();
            updatePieChart();
        }
    }

    private void computeSteps(ExerciseReport report, HomeworkReport homeworkReport) {
        steps = new ArrayList<StepRange>();

        correctCount = report.getCorrectCount();
        int totalCount = report.getQuestionCount();
        HashMap<Integer, Integer> correctStat = homeworkReport.getCorrectStat();

        int totalPeople = 0;
        // The sum of all head counts is the denominator of every band's ratio.
        for (Integer i : correctStat.keySet()) {
            int value = correctStat.get(i);
            totalPeople += value;
        }

        //中间的step的平均步进，最低步进为1
        int averageStepStride = Math.round(totalCount * 0.15f);
        // The stride counts sorted keys, not scores. With 10 questions round(1.5) gives 2, so each
        // middle band spans two scores that someone actually got.
        if (averageStepStride < 1) averageStepStride = 1;
        //统计的数据，题目的对错进行key排序
        Integer[] keys = correctStat.keySet().toArray(new Integer[0]);
        Arrays.sort(keys);

        int i = keys.length - 1;
        int j;
        int count;
        int level = 1;
        // A full-score key gets a top band of its own, followed by two middle bands; without one,
        // three middle bands are built. A final band takes the rest, so there are never more than
        // four bands.
        if (correctStat.containsKey(totalCount)) {  //即满分的情况
            j = i;
            addStep(correctStat, keys, totalPeople, i, j, true, 0);
            i--;
            count = 2;
        } else { //没有满分的情况，需要往下走一次 step
            count = 3;
        }

        // With 10 questions and counts {3:1, 5:2, 7:4, 8:1, 9:3, 10:2}, keys are [3,5,7,8,9,10].
        // The bands are 10 (2 people), 9..8 (4), 7..5 (6) and finally 3 (1), out of 13.
        j = i - averageStepStride + 1;
        // The loop also stops once i drops below zero, so few distinct scores give fewer bands.
        for (int k = 0; k < count && i >= 0; ++k) {
            addStep(correctStat, keys, totalPeople, i, j, false, level++);
            i = j - 1;
            j = i - averageStepStride + 1;
        }

        // Every key from index i down to the lowest goes into one last band at the next level.
        if (i >= 0) { //最后一个step
            addStep(correctStat, keys, totalPeople, i, 0, false, level);
        }

        //查找自己的所处的 step
        selectedIndex = 0;
        // In the example, 6 falls in the 7..5 band at index 2, while 4 lies between the 5 and 3
        // bands and matches none.
        for (int k = 0; k < steps.size(); ++k) {
            StepRange range = steps.get(k);
            // First step whose range holds the user's count; if none does, selectedIndex stays
            // 0.
            if (correctCount <= range.getMaxScore() && correctCount >= range.getMinScore()) {
                selectedIndex = k;
                break;
            }
        }
    }

    //from and to are keys index
    private void addStep(HashMap<Integer, Integer> correctStat, Integer[] keys,
                         int totalPeople, int from, int to, boolean isTop, int level) {
        if (from >= 0) {
            int accu = 0;
            int index = from;
            // Sums head counts from keys[from] down to keys[to], stopping at index 0 when to is
            // negative. index ends one below the last key summed, so keys[index + 1] is the band's
            // lowest score.
            for (; index >= to && index >= 0; --index) {
                Integer person = correctStat.get(keys[index]);
                accu += person;
            }
            // The band's share of all people, e.g. 6 of 13 is about 0.46.
            double ratio = accu * 1.0 / totalPeople;
            int max = keys[from];
            int min = keys[index + 1];
            StepRange range = new StepRange(ratio, accu, max, min, isTop, level);
            steps.add(range);
        }
    }

    private void updateTitle() {
        StepRange range = steps.get(selectedIndex);
        if (range == null) return;
        int topLevel = steps.get(selectedIndex).getLevel();
        int targetIndex;
        // The top band takes the first title and a band whose highest score is 0 takes the last.
        // Other bands use their level, capped at 3 in StepRange, as the title index.
        if (range.isTop()) {
            targetIndex = 0;
        } else if (range.getMaxScore() == 0) {
            targetIndex = stepTitles.length - 1;
        } else if (topLevel >= 0 && topLevel <= stepTitles.length - 1) {
            targetIndex = topLevel;
        } else {
            targetIndex = stepTitles.length - 1;
        }
        String desc = getResources().getString(titleResOf(targetIndex));
        scoreTitleView.setText(desc);
    }

    private int titleResOf(int index) {
        if (index < 0) {
            index = 0;
        } else if (index >= stepTitles.length) {
            index = stepTitles.length - 1;
        }
        return stepTitles[index];
    }

    private void renderSteps() {
        stepListContainer.removeAllViews();
        for (int i = 0; i < steps.size(); ++i) {
            StepRange range = steps.get(i);
            String str;
            // Index 3 can only be the final leftover band, so it reads as its highest score and
            // below. A top or single-score band reads as exactly that score, and that check wins,
            // so the example's final band shows 答对3道.
            boolean last = (i == 3); //最后一个step的范围需要特殊处理
            if (range.isTop() || range.getMinScore() == range.getMaxScore()) {
                str = String.format("答对%d道", range.getMaxScore());
            } else if (last) {
                str = String.format("答对%d道以下", range.getMaxScore());
            } else {
                str = String.format("答对%d-%d道", range.getMinScore(), range.getMaxScore());
            }
            StepItemView view = new StepItemView(getContext());
            view.bind(str, colorOf(i));
            stepListContainer.addView(view);
        }
    }

    private int colorOf(int index) {
        int correctIndex = index;
        // Indices outside the array are clamped to the first or last colour, as titleResOf does
        // for titles.
        if (index < 0) {
            correctIndex = 0;
        } else if (correctIndex >= currentColors.length) {
            correctIndex = currentColors.length - 1;
        }
        return currentColors[correctIndex];
    }

    private void updatePieChart() {
        ArrayList<PieSlice> pieSlices = new ArrayList<PieSlice>();
        double offsetPercentage = 0.0;
        for (int i = 0; i < steps.size(); ++i) {
            StepRange range = steps.get(i);
            // Each slice is labelled with its head count plus 人 and sized by its ratio as a
            // percentage; only the user's band is flagged as selected.
            PieSlice pieSlice = new PieSlice(range.getCount() + "人", range.getRatio() * 100,
                    getResources().getColor(colorOf(i)), selectedIndex == i);
            pieSlices.add(pieSlice);
            // Adds up the ratios of the bands before the selected one.
            if (selectedIndex > i) {
                offsetPercentage += range.getRatio();
            }
        }
        // Selecting index 2 in the example gives 6/13 ≈ 0.4615, so the start angle is 360 - (90 +
        // 166.15) ≈ 103.85 degrees.
        double offsetAngle = 360 - (90.0 + 360 * offsetPercentage);
        pieChart.setData(pieSlices, offsetAngle);
        correctNumView.setText(String.format("答对%d道", correctCount));
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (ThemePlugin.THEME.DAY == getThemePlugin().getCurrentTheme()) {
            currentColors = dayColors;
        } else {
            currentColors = nightColors;
        }
        getThemePlugin().applyTextColor(this, R.id.title_tip, R.color.homework_score_title);
        getThemePlugin().applyTextColor(this, R.id.title_score_desc, R.color.homework_score_desc);
        getThemePlugin().applyBackground(this, R.id.title_divider, R.drawable.ring_bg_yellow);
        getThemePlugin().applyImageDrawable(this, R.id.correct_icon, R.drawable.score_position);
        // Only the chart and list depend on currentColors, so they are redrawn; before bind the
        // steps list is empty and nothing is redrawn.
        if (steps != null && steps.size() > 0) {
            updatePieChart();
            renderSteps();
        }
    }


    public static class StepItemView extends FbLinearLayout {
        @ViewId(R.id.step_indicator)
        View indicatorView;
        @ViewId(R.id.step_desc)
        TextView descView;


        public StepItemView(Context context) {
            super(context);
        }

        public StepItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public StepItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
            super.init(context, layoutInflater, attrs);
            layoutInflater.inflate(R.layout.view_homework_score_chart_item, this, true);
            Injector.inject(this, this);
        }

        public void bind(String desc, int indicatorColor) {
            descView.setText(desc);
            // indicatorColor is a colour resource id, so it is applied with setBackgroundResource
            // rather than as a colour value.
            indicatorView.setBackgroundResource(indicatorColor);
        }
    }


    // a range of correct counts and the share of people who fall into it
    public static class StepRange {
        private double ratio;
        private int count;
        private int maxScore;
        private int minScore;
        private boolean top = false;
        private int level;

        /**
         * maxScore and minScore are the band's highest and lowest score keys, count is its head
         * count and ratio its share. Levels above 3 are cut to 3 so they stay valid title indices.
         */
        public StepRange(double ratio, int count, int maxScore, int minScore, boolean top, int level) {
            this.ratio = ratio;
            this.count = count;
            this.maxScore = maxScore;
            this.minScore = minScore;
            this.top = false;
            this.top = top;
            this.level = level;
            if (this.level > 3) this.level = 3;
        }

        public double getRatio() {
            return ratio;
        }

        public int getCount() {
            return count;
        }

        public boolean isTop() {
            return top;
        }

        public int getMaxScore() {
            return maxScore;
        }

        public int getMinScore() {
            return minScore;
        }

        public int getLevel() {
            return level;
        }
    }

}
