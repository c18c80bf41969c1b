/*
 * Inflates the report layout, binds its @ViewId fields with Injector, and sets the countdown label
 * text. The layout holds two alternative containers, one with a countdown and one without, each
 * with its own check-in and answer counters. Only the gate image is exposed; the other bound views
 * stay in private fields.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.it.R;

import unnamed.Dimens;

public class HomeReportView extends FbLinearLayout {
    public HomeReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeReportView(Context context) {
        super(context);
    }

    /**
     * Alternative containers; the counters below come in one set per container.
     */
    @ViewId(R.id.container_with_countdown)
    private View containerWithCountDown;
    @ViewId(R.id.container_without_countdown)
    private View containerNoCountDown;
    @ViewId(R.id.text_checkin_count_without_countdown)
    private MagicIntView checkinCountNoCountDownView;
    @ViewId(R.id.text_answer_count_without_countdown)
    private MagicIntView answerCountNoCountDownView;
    @ViewId(R.id.text_checkin_count)
    private MagicIntView checkinCountView;
    @ViewId(R.id.text_answer_count)
    private MagicIntView answerCountView;
    @ViewId(R.id.text_forecast)
    private MagicIntView forecastView;
    @ViewId(R.id.text_countdown)
    private MagicIntView countDownView;
    @ViewId(R.id.text_label_countdown)
    private TextView countDownLabelView;
    @ViewId(R.id.home_mkds_gate)
    private ImageView mkdsGateView;

    private static final int reportType = Dimens.DEFAULT_SIZE;

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.portal_view_home_report, this, true);
        Injector.inject(this, this);
        // Must follow injection, since countDownLabelView is null until then; the string comes
        // from the com.live.puzzle resources, not this module's R.
        countDownLabelView.setText(com.live.puzzle.R.string.count_down_exam);
    }

    /**
     * Returns the gate image bound by injection.
     */
    public ImageView getMkdsGateView() {
        return mkdsGateView;
    }
}
