/*
 * Reads the Card from its arguments under the Card class name and builds a plain list dialog:
 * first a switch-course item when the card has more than one course, then the add-quiz item, which
 * is always present.
 */
package com.vallenix.android.module.home.tiku;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.dialog.CourseSelectFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.QuizSwitcher;

/**
 * The "more" menu of a question bank card (the {@link Card} of its arguments): switch the card's
 * course, when it has several, or add an exam to follow.
 */
public class HomeMoreMenuFragment extends FbDialogFragment {

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Card card = getArguments() == null ? null : (Card) getArguments().getParcelable(Card.class.getName());
        // A missing card, unloaded courses or a single course leave out the switch item.
        final boolean canSwitchCourse = card != null && card.courseList != null && card.courseList.size() > 1;
        List<String> items = new ArrayList<>();
        if (canSwitchCourse) {
            items.add(getString(R.string.home_more_switch_course));
        }
        items.add(getString(R.string.home_more_add_quiz));
        return new AlertDialog.Builder(getActivity())
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    FbActivity activity = getFbActivity();
                    // Without an FbActivity to show on, the tap does nothing.
                    if (activity == null) {
                        return;
                    }
                    // which is the tapped position: with the switch item, 0 switches and 1 adds;
                    // without it, 0 is the add item and goes to the else branch.
                    if (canSwitchCourse && which == 0) {
                        activity.getContextDelegate().showDialog(CourseSelectFragment.class,
                                CourseSelectFragment.newArguments(card.courseList, card.getCurrentCourse()));
                    } else {
                        QuizSwitcher.launch(activity, false, true);
                    }
                })
                .create();
    }
}
