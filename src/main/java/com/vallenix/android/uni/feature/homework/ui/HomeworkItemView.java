/*
 * Shows one homework row. The title joins the teacher name and sheet name. The description joins
 * the publish time, the question count and an ending that depends on status. The divider is hidden
 * on the last row. init inflates the layout and injects the annotated views, so it must run before
 * bind touches them.
 */
package com.vallenix.android.uni.feature.homework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.homework.data.UserHomework;

import unnamed.TimeFormatter;

public class HomeworkItemView extends FbLinearLayout {

    @ViewId(R.id.homework_title)
    TextView titleView;
    @ViewId(R.id.homework_desc)
    TextView descView;

    @ViewId(R.id.homework_item_divider)
    View dividerView;

    public HomeworkItemView(Context context) {
        super(context);
    }

    public HomeworkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        layoutInflater.inflate(R.layout.homework_list_adater_item, this, true);
        Injector.inject(this, this);
    }

    public void bind(UserHomework userHomework, boolean isLast) {
        titleView.setText(userHomework.getHomework().getTeacherName() + "-" +
                userHomework.getHomework().getSheet().getName());
        String formatDate = TimeFormatter.formatTime(userHomework.getHomework().getPublishTime());
        // The total is the length of the sheet's question id array, not a stored count.
        int total = userHomework.getHomework().getSheet().getQuestionIds().length;
        int correctNum = userHomework.getCorrectCount();
        String descString;
        // Status -1 shows only the date and count, and 0 adds an unfinished note. Any other value
        // adds the correct count, so status 1 with 10 questions and 7 correct gives
        // "<date>，共10题，做对7题".
        switch (userHomework.getStatus()) {
            case -1:
                descString = String.format("%s，共%d题", formatDate, total);
                break;
            case 0:
                descString = String.format("%s，共%d题，未完成", formatDate, total);
                break;
            default:
                descString = String.format("%s，共%d题，做对%d题", formatDate, total, correctNum);
                break;
        }
        descView.setText(descString);
        // GONE also removes the divider's space. The else branch shows it again when the same view
        // is bound later as a non-last row.
        if (isLast) {
            dividerView.setVisibility(GONE);
        } else {
            dividerView.setVisibility(VISIBLE);
        }
    }
}
