/*
 * Shows one of three question-history lists, chosen by the "type" intent extra, which must exactly
 * name an ExerciseType constant. The title bar gets a fixed title per type. The matching fragment
 * is added to the container only when none is already there.
 */
package com.vallenix.android.uni.activity.list;

import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.fragment.list.CollectHistoryFragment;
import com.vallenix.android.uni.fragment.list.ErrorHistoryFragment;
import com.vallenix.android.uni.fragment.list.NoteHistoryFragment;

public class HistoryDetailActivity extends BaseCourseActivity {
    @ViewId(R.id.title_bar)
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.list_activity_history_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
        // NullPointerException for a null extra.
        ExerciseType exerciseType = ExerciseType.valueOf(getIntent().getStringExtra("type"));
        setTitleForType(exerciseType);
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on a fresh start; commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        if (getSupportFragmentManager().findFragmentById(com.live.puzzle.R.id.container) == null) {
            switch (exerciseType) {
                case Error:
                    ErrorHistoryFragment errorHistoryFragment = new ErrorHistoryFragment();
                    // Only the error list is given arguments, built here with false.
                    errorHistoryFragment.setArguments(ErrorHistoryFragment.newArguments(false));
                    getSupportFragmentManager().beginTransaction().add(com.live.puzzle.R.id.container, errorHistoryFragment).commitAllowingStateLoss();
                    return;
                case Collect:
                    getSupportFragmentManager().beginTransaction().add(com.live.puzzle.R.id.container, new CollectHistoryFragment()).commitAllowingStateLoss();
                    return;
                case Note:
                    getSupportFragmentManager().beginTransaction().add(com.live.puzzle.R.id.container, new NoteHistoryFragment()).commitAllowingStateLoss();
                    return;
                default:
                    return;
            }
        }
    }

    private void setTitleForType(ExerciseType exerciseType) {
        String title = null;
        // Each constant maps to its own fixed title string; the same switch order is used when
        // picking the fragment in onCreate.
        switch (exerciseType) {
            case Error:
                title = "错题本";
                break;
            case Collect:
                title = "收藏题目";
                break;
            case Note:
                title = "笔记题目";
                break;
            default:
                break;
        }
        this.titleBar.setTitle(title);
    }

    public enum ExerciseType {
        Error,
        Collect,
        Note,
    }
}
