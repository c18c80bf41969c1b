package com.vallenix.android.uni;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.uni.feature.mkds.view.MkdsPositionSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking the position of an enrolment, in one of two ways: typing the position's 13-character
 * code (the detail layout: a search shows whether the code is known), or choosing it level by
 * level (the category layout: one spinner per level, a level's choice opening the next). The
 * subclass searches, loads the levels and enrols.
 */
public abstract class BasePositionSelectActivity extends BaseActivity {
    @ViewId(R.id.btn_finish)
    protected TextView btnFinish;
    @ViewId(R.id.position_detail_layout)
    private View detailLayout;
    @ViewId(R.id.position_category_layout)
    private View categoryLayout;
    @ViewId(R.id.position_code_input)
    protected EditText editText;
    @ViewId(R.id.position_search_result)
    private TextView searchResultView;
    @ViewId(R.id.position_level_tip)
    private TextView levelTipView;
    @ViewId(R.id.position_select_container)
    protected ViewGroup selectContainer;

    /** The spinners of the levels shown, top first. */
    protected final List<MkdsPositionSpinner> spinners = new ArrayList<>();
    /** The position chosen or found, null for none. */
    protected JamEnrollPositionMeta selectedPosition;
    /** The code typed, trimmed. */
    protected String positionCode = "";
    /** Whether a search that finds the position goes on to enrol. */
    protected boolean enrollAfterSearch;

    /** Looks the typed code up; the result shows with {@link #showPositionFound} or {@link #showPositionNotFound}. */
    protected abstract void searchPosition();

    protected abstract void cancelSearch();

    /** A position was chosen on a level. */
    protected abstract void onPositionSelected(int level, JamEnrollPositionMeta meta);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnFinish.setEnabled(false);
    }

    protected void showDetailLayout() {
        detailLayout.setVisibility(View.VISIBLE);
        categoryLayout.setVisibility(View.GONE);
    }

    protected void showCategoryLayout() {
        categoryLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
    }

    /**
     * A change of the code drops the position found; a whole code (13 characters) is looked up
     * at once. Finishing is allowed once something is typed.
     */
    protected void initDetailInput() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                if (code.equals(positionCode) && selectedPosition != null) {
                    return;
                }
                positionCode = code;
                cancelSearch();
                selectedPosition = null;
                enrollAfterSearch = false;
                searchResultView.setVisibility(View.GONE);
                setFinishEnabled(!code.isEmpty());
                if (code.length() == 13) {
                    searchPosition();
                }
            }
        });
    }

    /** Puts the cursor into the code input. */
    protected void startDetailInput() {
        editText.requestFocus();
    }

    protected void showPositionFound() {
        searchResultView.setVisibility(View.VISIBLE);
        searchResultView.setText(getString(R.string.position_found, selectedPosition.getPositionName()));
    }

    protected void showPositionNotFound() {
        searchResultView.setVisibility(View.VISIBLE);
        searchResultView.setText(R.string.position_not_found);
    }

    /** Starts the choice with no level shown. */
    protected void initCategorySelect() {
        selectContainer.removeAllViews();
        spinners.clear();
        onLevelChanged(0);
    }

    /** A spinner for a level: its choice goes to {@link #onPositionSelected}. */
    protected MkdsPositionSpinner createSpinner(final int level) {
        MkdsPositionSpinner spinner = new MkdsPositionSpinner(this);
        spinner.setListener(meta -> onPositionSelected(level, meta));
        return spinner;
    }

    /** Shows the positions of a level in place of that level and those below it. */
    protected void showLevel(int level, List<JamEnrollPositionMeta> positions) {
        clearLevelsAfter(level - 1);
        MkdsPositionSpinner spinner = createSpinner(level);
        spinner.setData(positions);
        spinners.add(spinner);
        selectContainer.addView(spinner);
    }

    /** Takes away the spinners below a level. */
    protected void clearLevelsAfter(int level) {
        while (spinners.size() > level + 1) {
            selectContainer.removeView(spinners.remove(spinners.size() - 1));
        }
    }

    /** Shows which level is to be chosen next. */
    protected void onLevelChanged(int level) {
        levelTipView.setText(getString(R.string.position_level_tip, level + 1));
    }

    protected void setFinishEnabled(boolean enabled) {
        btnFinish.setEnabled(enabled);
    }
}
