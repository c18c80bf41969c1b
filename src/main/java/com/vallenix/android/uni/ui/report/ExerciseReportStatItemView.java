/*
 * Vertical, centered stat cell made of a large MagicIntView value, a unit, a label and an optional
 * help icon. The label and unit start from the ReportStatItem XML attributes read in init, and
 * setStat, setLabel and setContent can replace them later. Theming depends on state held in the
 * view: the help icon drawable is applied only while the icon is visible, and the with-background
 * text colors only while statHasBg is set. For that reason setHelpIconVisible and setStatHasBg run
 * applyTheme again after changing that state.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.it.R;

import unnamed.ReportR;

public class ExerciseReportStatItemView extends FbLinearLayout {

    @ViewId(R.id.text_content)
    private MagicIntView contentView;
    @ViewId(R.id.text_unit)
    private TextView unitView;
    @ViewId(R.id.help_icon)
    private ImageView helpIcon;
    @ViewId(com.live.puzzle.R.id.text_label)
    private TextView labelView;

    private boolean statHasBg = false;

    public ExerciseReportStatItemView(Context context) {
        super(context);
    }

    public ExerciseReportStatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseReportStatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_report_stat_item, this, true);
        Injector.inject(this, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Indexes 0 and 1 follow the attribute order of the ReportStatItem styleable. When attrs
        // is null or an attribute is missing, getString returns null and the text view shows empty
        // text.
        TypedArray array = context.obtainStyledAttributes(attrs, ReportR.styleable.ReportStatItem, 0, 0);
        String label = array.getString(0);
        String unit = array.getString(1);
        labelView.setText(label);
        unitView.setText(unit);
        // recycle releases the TypedArray, so it must not be read after this call.
        array.recycle();
    }

    public void setStat(String content, String unit) {
        setContent(content);
        setUnit(unit);
    }

    public ImageView getHelpIcon() {
        return helpIcon;
    }

    public void setHelpIconVisible(boolean isVisible) {
        if (isVisible) {
            helpIcon.setVisibility(VISIBLE);
            applyTheme();
        } else {
            helpIcon.setVisibility(GONE);
        }
    }

    public void setStatHasBg(boolean b) {
        this.statHasBg = b;
        applyTheme();
    }

    public void setLabel(String text) {
        labelView.setText(text);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    private void setUnit(String text) {
        unitView.setText(text);
    }


    @Override
    public void applyTheme() {
        super.applyTheme();
        if (helpIcon.getVisibility() == VISIBLE) {
            getThemePlugin().applyImageDrawable(helpIcon, R.drawable.help_yellow);
        }
        // Clearing statHasBg does not restore any other colors here; the with-background colors
        // are applied only while the flag is set.
        if (statHasBg) {
            getThemePlugin().applyTextColor(labelView, R.color.text_report_stat_label_with_bg);
            getThemePlugin().applyTextColor(unitView, R.color.text_report_stat_value_with_bg);
            getThemePlugin().applyTextColor(contentView, R.color.text_report_stat_value_with_bg);
        }
    }
}
