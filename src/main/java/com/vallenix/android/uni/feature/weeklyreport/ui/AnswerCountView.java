/*
 * Shows a weekly answer-count card: the total answer count, a pie chart with one slice per
 * keypoint, a legend built in code below the chart, the change from the previous report and an
 * average per user. `init` inflates the layout and binds the views before it fills the colour
 * palette. `setData` builds `pieSlices` from the report's keypoints and passes them to the chart.
 * `fillAnnotations` then reads the same list to draw one coloured dot and label per slice, so the
 * legend colours match the slices.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypoint;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.PieChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.PieSlice;

public class AnswerCountView extends FbLinearLayout {

    @BindView(R.id.title_count_text_view)
    TextView titleCountTextView;
    @BindView(R.id.pie_chart_view)
    PieChartView pieChartView;
    @BindView(R.id.pie_chart_annotation_container)
    ViewGroup pieChartAnnotationContainer;
    @BindView(R.id.count_change_text_view)
    TextView countChangeTextView;
    @BindView(R.id.count_avg_text_view)
    TextView countAvgTextView;

    /**
     * Slice palette indexed by keypoint position; it is only filled by `initColors` during `init`,
     * so `setData` depends on `init` having run.
     */
    private List<Integer> colors;
    /**
     * Slices are appended by `setData` and read both by the chart and by `fillAnnotations`; it
     * starts empty.
     */
    private List<PieSlice> pieSlices = new ArrayList<>();

    public AnswerCountView(Context context) {
        super(context);
    }

    public AnswerCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout must be inflated into this view before `ButterKnife.bind`, so that the bound
        // ids exist among the children.
        inflater.inflate(R.layout.weekly_report_answer_count_view, this, true);
        ButterKnife.bind(this);
        initColors();
    }

    /**
     * Eight fixed colours: keypoint `i` takes `colors[i]`, and from the ninth keypoint on
     * `setData` falls back to a gray resource.
     */
    private void initColors() {
        colors = new ArrayList<>();
        colors.add(Color.parseColor("#3C7CFC"));
        colors.add(Color.parseColor("#FF6054"));
        colors.add(Color.parseColor("#FFC040"));
        colors.add(Color.parseColor("#90CE6E"));
        colors.add(Color.parseColor("#60C0EF"));
        colors.add(Color.parseColor("#FF884C"));
        colors.add(Color.parseColor("#C44CFF"));
        colors.add(Color.parseColor("#FF4CA6"));
    }

    /**
     * `previousItem` may be null. `item` must have a non-null keypoint array and meta, because
     * both are dereferenced without checks.
     */
    public void setData(WeeklyReportItem item, WeeklyReportItem previousItem) {
        titleCountTextView.setText(String.valueOf(item.getAnswerCount()));

        WeeklyReportKeypoint[] keypoints = item.getKeypoints();
        for (int i = 0; i < keypoints.length; i++) {
            // Default for indexes past the palette; with 10 keypoints, indexes 8 and 9 are drawn
            // in this gray.
            int color = getResources().getColor(com.live.puzzle.R.color.gray_bg_default);
            if (colors.size() > i) {
                color = colors.get(i);
            }
            String keypointName = keypoints[i].getName();
            // Names longer than four characters are cut to their first four, so chart labels stay
            // short.
            if (keypointName.length() > 4) {
                keypointName = keypointName.substring(0, 4);
            }
            PieSlice pieSlice = new PieSlice(keypointName, keypoints[i].getAnswerCount(), color);
            pieSlices.add(pieSlice);
        }
        // The chart gets the list before `fillAnnotations` walks it, and both use the same slice
        // order and colours.
        pieChartView.setPieDataList(pieSlices);
        fillAnnotations();

        // With no previous report the change reads "+0". Otherwise only a positive difference gets
        // a "+": 12 vs 9 gives "+3", equal counts give "0", and 5 vs 8 gives "-3".
        if (previousItem == null) {
            countChangeTextView.setText("+0");
        } else {
            int countChange = item.getAnswerCount() - previousItem.getAnswerCount();
            if (countChange > 0) {
                countChangeTextView.setText("+" + countChange);
            } else {
                countChangeTextView.setText(String.valueOf(countChange));
            }
        }

        // The average uses the meta totals (all answers over all users). Zero users leaves it at
        // 0, which shows as "0". For 70 answers over 30 users the result is 2.333…, shown as "2.3"
        // by the "#.#" pattern.
        int userCount = item.getMeta().getUserCount();
        int totalAnswerCount = item.getMeta().getAnswerCount();
        double avgAnswerCount = 0.0f;
        if (userCount > 0) {
            avgAnswerCount = (double) totalAnswerCount / (double) userCount;
        }
        countAvgTextView.setText(new DecimalFormat("#.#").format(avgAnswerCount));

    }

    /**
     * Lays the legend out in horizontal rows of up to three entries, each a small dot followed by
     * a label, inside the annotation container.
     */
    private void fillAnnotations() {
        LinearLayout linearLayout = createAnnotationRow();
        pieChartAnnotationContainer.addView(linearLayout);
        int listIndex = 0;
        for (PieSlice pieSlice : pieSlices) {
            // A new row starts after every third entry, so 7 slices give rows of 3, 3 and 1. The
            // first row is added before the loop, so an empty slice list still leaves one empty
            // row.
            if (listIndex == 3) {
                linearLayout = createAnnotationRow();
                pieChartAnnotationContainer.addView(linearLayout);
                listIndex = 0;
            }
            View smallPoint = new View(getContext());
            LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(
                    ConvertUtils.dp2px(7), ConvertUtils.dp2px(7));
            // The first entry in a row is indented 25dp from the row's edge; later entries sit
            // 15dp after the previous label.
            if (listIndex == 0) {
                pointLayoutParams.leftMargin = ConvertUtils.dp2px(25);
            } else {
                pointLayoutParams.leftMargin = ConvertUtils.dp2px(15);
            }

            pointLayoutParams.topMargin = ConvertUtils.dp2px(5);
            smallPoint.setLayoutParams(pointLayoutParams);
            // `mutate()` gives this dot its own drawable state, so setting its colour does not
            // recolour other users of the same shape resource.
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.shape_week_report_small_point).mutate();
            drawable.setColor(pieSlice.getColor());
            smallPoint.setBackground(drawable);
            linearLayout.addView(smallPoint);

            TextView annotationTextView = new TextView(getContext());
            LinearLayout.LayoutParams annotationLayoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            annotationLayoutParam.leftMargin = ConvertUtils.dp2px(5);
            annotationTextView.setLayoutParams(annotationLayoutParam);
            annotationTextView.setTextSize(12);
            annotationTextView.setTextColor(Color.parseColor("#3C464F"));
            // The label is the slice name, a full-width colon and the count formatted with "#.#",
            // followed by the unit character.
            annotationTextView.setText(pieSlice.getName() + "："
                    + new DecimalFormat("#.#").format(pieSlice.getCount()) + "题");
            linearLayout.addView(annotationTextView);
            listIndex++;
        }
    }

    /**
     * Builds one full-width horizontal row with a 10dp top margin; `fillAnnotations` adds it to
     * the container before filling it.
     */
    private LinearLayout createAnnotationRow() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ConvertUtils.dp2px(10);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

}
