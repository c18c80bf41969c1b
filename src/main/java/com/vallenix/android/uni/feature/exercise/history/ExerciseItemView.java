/*
 * Shows one history row: the sheet name as the title and a status line built from a string
 * resource with the update time. Submitted exercises get a line with the question and correct
 * counts, both numbers colored blue; unfinished ones get a line whose last three characters are
 * colored yellow. Views are looked up once in init and reused by each bind call.
 */
package com.vallenix.android.uni.feature.exercise.history;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Exercise;

import unnamed.TimeFormatter;

public class ExerciseItemView extends FbLinearLayout {
    private TextView titleView;
    private TextView timeView;

    public ExerciseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExerciseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        View itemView = inflater.inflate(R.layout.exercise_history_item, this);
        titleView = (TextView) itemView.findViewById(R.id.exercise_history_item_title);
        timeView = (TextView) itemView.findViewById(R.id.exercise_history_item_time);
    }

    public void bind(Exercise exercise) {
        // A missing sheet shows an empty title and, further down, a question count of 0.
        String title = exercise.getSheet() == null ? "" : exercise.getSheet().getName();
        titleView.setText(title);

        String doneTime = TimeFormatter.format(exercise.getUpdatedTime());
        SpannableString ssb;
        if (exercise.isSubmitted()) {
            int colorId = getResources().getColor(com.live.puzzle.R.color.blue_default);
            int questionNum = exercise.getSheet() == null ? 0 : exercise.getSheet().getQuestionCount();
            int rightNum = exercise.getCorrectCount();
            // Digit counts of the two numbers, used to locate them inside the formatted text.
            int questionNumLength = ("" + questionNum).length();
            int rightNumLength = ("" + rightNum).length();
            String desc = getResources().getString(R.string.exercise_history_item_desc_finish,
                    doneTime, questionNum, rightNum);

            ssb = new SpannableString(desc);
            // Offsets assume the formatted text ends with the correct count followed by one
            // character, with four characters between the question count and the correct count.
            // For example, 10 questions and 7 right in a 30-character text color positions 22 to
            // 24 and 28 to 29; if the resource wording changes, the wrong characters get colored.
            ssb.setSpan(new ForegroundColorSpan(colorId),
                    desc.length() - questionNumLength - rightNumLength - 5,
                    desc.length() - rightNumLength - 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(colorId),
                    desc.length() - rightNumLength - 1,
                    desc.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int colorId = getResources().getColor(com.live.puzzle.R.color.yellow_default);
            String desc = getResources().getString(R.string.exercise_history_item_desc_not_finish,
                    doneTime);
            ssb = new SpannableString(desc);
            // Colors the final three characters of the unfinished text, so that resource must end
            // with the part to highlight.
            ssb.setSpan(new ForegroundColorSpan(colorId),
                    desc.length() - 3,
                    desc.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        timeView.setText(ssb);
    }
}
