/*
 * Shows a time period as a start time and an end time in two stacked text views inflated from
 * vertical_period.
 */
package com.vallenix.android.uni.feature.interviewTraining.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VerticalPeriodView extends FbLinearLayout {

    @ViewId(R.id.start_time)
    private TextView startTimeView;

    @ViewId(R.id.end_time)
    private TextView endTimeView;

    public VerticalPeriodView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init( context, inflater, attrs );
        inflater.inflate(R.layout.vertical_period, this, true);
        Injector.inject(this, this);
    }

    /**
     * Both arguments are epoch milliseconds, formatted in the device's default time zone. The
     * pattern gives the hour without a leading zero and two-digit minutes, so 9:05 in the morning
     * shows "9:05" and a quarter past two in the afternoon shows "14:15".
     */
    public void setPeriod(long startTime, long endTime){
        SimpleDateFormat periodFormatter = new SimpleDateFormat("H:mm");
        startTimeView.setText(periodFormatter.format(new Date(startTime)));
        endTimeView.setText(periodFormatter.format(new Date(endTime)));
    }
}
