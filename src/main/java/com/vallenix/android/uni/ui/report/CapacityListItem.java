/*
 * One row of the capacity list: a keypoint title plus two CapacityProgress bars that compare the
 * keypoint's old and current capacity. An arrow and a dot are given a drawable level that marks
 * the keypoint as belonging to the up group or the down group. The layout is inflated and its
 * views are injected in init, so bind and setLevel can only be used once construction has
 * finished. setLevel steps only the old-capacity bar, which is what the panel's animation drives.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;

import unnamed.KeypointTitleHelper;
import unnamed.ThemeAware;

public class CapacityListItem extends FbLinearLayout implements ThemeAware {

    @ViewId(R.id.image_toggle)
    private ImageView imageToggle;

    @ViewId(R.id.image_arrow)
    private ImageView imageArrow;

    @ViewId(R.id.text_title)
    private TextView textTitle;

    @ViewId(R.id.capacity_old)
    private CapacityProgress progressOld;

    @ViewId(R.id.capacity_new)
    private CapacityProgress progressNew;

    public CapacityListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        inflater.inflate(R.layout.view_capacity_list_item, this);
        Injector.inject(this, this);
    }

    public void bind(ExerciseKeypointReport report, boolean isUp, boolean isFirst, boolean isLast) {
        // Level 0 marks an up keypoint and level 1 a down one; the same level goes to both the
        // arrow and the dot images.
        int level = (isUp) ? 0 : 1;
        KeypointTitleHelper.setTitle(getContext(), textTitle, report.getName(),
                report.isOptional());
        progressOld.setValue(report.getOldCapacity());
        progressNew.setValue(report.getCapacity());
        imageArrow.setImageLevel(level);
        imageToggle.setImageLevel(level);
    }

    public void setLevel(int level) {
        // Only the old-capacity bar receives the step; the new-capacity bar keeps the value that
        // bind gave it.
        progressOld.setStep(level);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(textTitle, R.color.text_keypoint_tree_title);
        getThemePlugin().applyImageDrawable(imageArrow, R.drawable.level_capacity_item_arrow);
        getThemePlugin().applyImageDrawable(imageToggle, R.drawable.level_capacity_item_dot);
    }
}
