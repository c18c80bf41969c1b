/*
 * Adapts the mock-exam list row for forecasts by restyling its submit button according to the
 * exam's status code.
 */
package com.vallenix.android.uni.feature.forecast.view;

import android.content.Context;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.mkds.view.MkdsListItemView;

public class ForecastListItemView extends MkdsListItemView {

    public ForecastListItemView(Context context) {
        super(context);
    }

    @Override
    protected void updateSubmitButton() {
        // Nothing changes when no exam is bound.
        if (jam != null) {
            // Status 10 gets the blue enroll button, and 11, 12, 13 and 20 share the yellow enter
            // button. Any other status matches no case, so the button keeps whatever text, colour
            // and enabled state it had before.
            switch (jam.getStatus()) {
                case 10:
                    btnSubmit.setText(getContext().getString(R.string.forecast_action_enroll));
                    btnSubmit.setTextColor(getResources().getColor(com.live.puzzle.R.color.white_default));
                    btnSubmit.setBackgroundResource(com.live.puzzle.R.drawable.btn_round_blue);
                    btnSubmit.setEnabled(true);
                    break;
                case 11:
                case 12:
                case 13:
                case 20:
                    btnSubmit.setText(getContext().getString(R.string.forecast_action_enter));
                    btnSubmit.setTextColor(getResources().getColor(com.live.puzzle.R.color.white_default));
                    btnSubmit.setBackgroundResource(com.live.puzzle.R.drawable.btn_round_yellow);
                    btnSubmit.setEnabled(true);
                    break;
            }
        }
    }
}
