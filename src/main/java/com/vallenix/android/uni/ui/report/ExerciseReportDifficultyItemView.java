/*
 * Badge that shows a difficulty value, rounded to one decimal place, over a themed background
 * image. Its horizontal placement is stored in the right margin of its layout params. getPosition
 * reads that margin, and setPosition changes it while shifting the left margin by the opposite
 * amount, which keeps the sum of the two margins constant. setDisplayMode switches between a small
 * text style and a large one.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

import unnamed.ToastUtils2;

public class ExerciseReportDifficultyItemView extends FbRelativeLayout {

    private double minBarValue = 0.1;
    private int barLength;
    @ViewId(R.id.difficulty_value_bg)
    private ImageView difficultyBg;
    @ViewId(R.id.difficulty_value)
    private TextView difficultyValue;

    public ExerciseReportDifficultyItemView(Context context) {
        super(context);
    }

    public ExerciseReportDifficultyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseReportDifficultyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_report_difficulty_item, this, true);
        Injector.inject(this, this);
    }

    public void disable() {
        setEnabled(false);
    }

    public void setDifficultyValue(double value) {
        // Example: 3.46 becomes 34.6, rounds to 35, and divides back to 3.5. Double.toString
        // prints a whole value such as 3 as "3.0".
        value = (double) Math.round(value * 10.0) / 10.0; // round to one decimal place
        difficultyValue.setText(Double.toString(value));
    }

    public void setDiffcultyBarlength(int barLength) {
        this.barLength = barLength;
    }

    public int getPosition() {
        // Casts to the LayoutParams type inherited from the relative-layout base, so the params
        // supplied by the parent must be of that type.
        LayoutParams lp = (LayoutParams) getLayoutParams();
        return lp.rightMargin;
    }

    public void setPosition(int position) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // Example: with a left margin of 100 and a right margin of 20, moving to 50 gives a shift
        // of 30. The left margin becomes 70 and the right margin 50, and their sum stays 120.
        lp.setMargins(lp.leftMargin - (position - getPosition()), lp.topMargin, position, lp.bottomMargin);
        setLayoutParams(lp);
    }

    public void setDisplayMode(int mode) {
        // Any mode other than 0 or 1 leaves the text size and padding unchanged.
        if (mode == 0) {
            difficultyValue.setTextSize(12);
            difficultyValue.setPadding(0, ToastUtils2.dp2px(2), 0, 0);
        } else if (mode == 1) {
            difficultyValue.setTextSize(15);
            difficultyValue.setPadding(0, ToastUtils2.dp2px(7), 0, 0);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyImageDrawable(difficultyBg, R.drawable.bg_difficulty_value);
        getThemePlugin().applyTextColor(difficultyValue, R.color.bg_report_forecast);
    }
}
