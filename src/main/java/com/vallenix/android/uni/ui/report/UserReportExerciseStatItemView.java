/*
 * Shows one labelled statistic: a label and a unit, both read from XML attributes, next to an
 * animated integer. setValue and setUnit update the row after inflation, and getMagic or getMagics
 * hands the integer view to callers that run the count-up animations.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.it.R;

import unnamed.Magic;
import unnamed.UniAttrs;

public class UserReportExerciseStatItemView extends FbRelativeLayout {

    @ViewId(com.live.puzzle.R.id.text_label)
    private TextView labelView;
    @ViewId(R.id.text_unit)
    private TextView unitView;
    @ViewId(R.id.text_content)
    private MagicIntView contentView;

    public UserReportExerciseStatItemView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    public UserReportExerciseStatItemView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public UserReportExerciseStatItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attributes) {
        super.init(context, inflater, attributes);
        inflater.inflate(R.layout.view_user_report_exercise_stat_item, this, true);
        // Injection runs after inflate, so the annotated ids resolve inside the layout that was
        // just added.
        Injector.inject(this, this);
        // Index 0 of the styled attributes is the label text and index 1 is the unit; the
        // TypedArray is recycled once both have been read.
        TypedArray ta = context.obtainStyledAttributes(attributes, UniAttrs.Styleable.ReportStatItem, 0, 0);
        labelView.setText(ta.getString(0));
        unitView.setText(ta.getString(1));
        ta.recycle();
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    public void setValue(int value, boolean animated) {
        contentView.setValue(value, animated);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(labelView, R.color.text_user_report_stat_label);
        getThemePlugin().applyTextColor(unitView, R.color.text_user_report_stat_label);
        getThemePlugin().applyTextColor(contentView, R.color.text_user_report_stat);
    }

    /**
     * The same single view as getMagic, wrapped in an array for callers that collect animations as
     * arrays.
     */
    public Magic[] getMagics() {
        return new Magic[] {
                contentView,
        };
    }

    public Magic getMagic() {
        return contentView;
    }
}
