/*
 * Renders one weekly report row. The holder binds its two text views when it is created, and bind
 * turns the item's yyyymmdd week into a date range and formats its score.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A row of the weekly report list: the week's dates and its predicted score.
 */
public class WeeklyReportViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.score)
    TextView score;

    public WeeklyReportViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /** The week as "2019.01.07-01.13" (its seven days from the yyyymmdd of the first) and the score. */
    public void bind(WeeklyReportItem item) {
        int week = item.getWeek();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Example: 20190107 gives year 2019, month index 0 (months count from zero) and day 7; the
        // clear call above drops the current time fields.
        calendar.set(week / 10000, week / 100 % 100 - 1, week % 100);
        String first = String.format(Locale.US, "%d.%02d.%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // Adding six days crosses month and year ends, so 20181227 ends at 01.02; the last date
        // omits its year.
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        String last = String.format(Locale.US, "%02d.%02d", calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        time.setText(first + "-" + last);
        // The pattern #.# keeps at most one decimal and drops a trailing zero, so 87.0 shows 87
        // and 87.46 shows 87.5.
        score.setText(new DecimalFormat("#.#").format(item.getScore()) + "分");
    }
}
