/*
 * Shows one daily interview slot as a row whose label, colours and clickability follow its
 * enrolment state. init inflates live_info_item into this view and injects the two annotated
 * views. bindInterview sets the label, colours and enabled state and reports whether the slot is
 * still open. updateHighlight and resetHighlight later switch only the colours between the
 * highlighted and plain looks. The two view fields stay null until init has run the injection, so
 * the binding and highlight methods depend on it.
 */
package com.vallenix.android.uni.feature.interviewTraining.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;

public class LiveInfoItemView extends FbLinearLayout {

    @ViewId(R.id.left_num)
    private TextView leftNumView;

    @ViewId(R.id.date_container)
    private ViewGroup dateContainer;

    public LiveInfoItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init( context, inflater, attrs );
        inflater.inflate(R.layout.live_info_item, this, true);
        // Injection has to follow inflation, because the ids that @ViewId looks up exist only once
        // live_info_item is inside this view.
        Injector.inject(this, this);
    }

    /**
     * Checks three cases in order: already enrolled, seats left, full. Only the seats-left case
     * returns true. For example, an interview that is not enrolled and has leftEnrollCount 3 shows
     * "3名" in white on the light blue background and stays enabled.
     */
    public boolean bindInterview(UserDailyInterview userDailyInterview) {
        boolean isTopView=false;
        if(userDailyInterview.isHasEnrolled()){
            leftNumView.setText(getResources().getString(R.string.interview_training_enroll_enrolled));
            leftNumView.setTextColor(getResources().getColor(com.live.puzzle.R.color.btn_text_yellow));
            dateContainer.setBackgroundColor(getResources().getColor(com.live.puzzle.R.color.white_default));
            setEnabled(false);
        }else if(userDailyInterview.getLeftEnrollCount()>0){
            isTopView = true;
            setEnabled(true);
            leftNumView.setText(userDailyInterview.getLeftEnrollCount()+"名");
            leftNumView.setTextColor(getResources().getColor(com.live.puzzle.R.color.white_default));
            dateContainer.setBackgroundResource(R.drawable.btn_round_light_blue);
        }else{
            leftNumView.setText(getResources().getString(R.string.interview_training_enroll_full));
            leftNumView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
            setEnabled(false);
        }
        return isTopView;
    }

    /**
     * Unlike bindInterview, this changes only colours, not the text or the enabled state. It
     * treats every interview that is not enrolled, full ones included, like one with seats left.
     */
    public void updateHighlight(UserDailyInterview userDailyInterview) {
        if(userDailyInterview.isHasEnrolled()){
            leftNumView.setTextColor(getResources().getColor(com.live.puzzle.R.color.btn_text_yellow));
            dateContainer.setBackgroundColor(getResources().getColor(com.live.puzzle.R.color.white_default));
        }else{
            leftNumView.setTextColor(getResources().getColor(com.live.puzzle.R.color.white_default));
            dateContainer.setBackgroundResource(R.drawable.btn_round_light_blue);
        }
    }

    public void resetHighlight(){
        leftNumView.setTextColor(getResources().getColor(com.live.puzzle.R.color.white_default));
        dateContainer.setBackgroundResource(R.drawable.bg_round_blue);
    }
}
