/*
 * Drives the panel shown after a solution: a title, an optional continue button and an optional
 * back button. setupButtons sets the title, shows or hides the continue button from the Mode, and
 * picks the back label from an integer back type. Clicks on either button go to the
 * SlidingMenuAction that attached itself to this view. setupButtons and onBackAction handle the
 * same seven back types, so each visible back button has a navigation target.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.activity.list.GiantsActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;

import unnamed.Analytics;
import unnamed.HistoryNavigator;
import unnamed.Navigator;

public class SolutionSlidingView extends FbRelativeLayout {

    public enum Mode {
        NONE,
        BROWSE,
        PRACTICE
    }

    /**
     * attach must run before either button can be tapped, since both click handlers call the
     * attached action.
     */
    public static abstract class SlidingMenuAction {
        public void attach(SolutionSlidingView view) {
            view.slidingListener = this;
        }

        public abstract void onContinue();

        /**
         * Default back navigation, which subclasses may override: types 1 and 2 both go home, 4
         * opens the course's giants list, 6 the exercise history, and 7, 8 and 9 the course
         * history filtered to errors, collections and notes. Any other type does nothing.
         */
        public void onBackAction(int type, BaseCourseActivity activity) {
            switch (type) {
                case 1:
                    Navigator.toHome(activity);
                    break;
                case 2:
                    Navigator.toHome(activity);
                    break;
                case 4:
                    Navigator.toCourseActivity(activity, GiantsActivity.class, activity.getCourseId());
                    break;
                case 6:
                    HistoryNavigator.toExerciseHistory(activity);
                    break;
                case 7:
                    Navigator.toHistoryDetail(activity, activity.getCourseId(), HistoryDetailActivity.ExerciseType.Error);
                    break;
                case 8:
                    Navigator.toHistoryDetail(activity, activity.getCourseId(), HistoryDetailActivity.ExerciseType.Collect);
                    break;
                case 9:
                    Navigator.toHistoryDetail(activity, activity.getCourseId(), HistoryDetailActivity.ExerciseType.Note);
                    break;
            }
        }
    }

    @ViewId(R.id.text_title)
    private TextView titleView;

    @ViewId(R.id.text_btn)
    private TextView btnView;

    @ViewId(R.id.text_btn_back)
    private TextView btnBackView;

    /**
     * Set only through SlidingMenuAction.attach.
     */
    private SlidingMenuAction slidingListener;

    public SolutionSlidingView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_solution_slidingmenu, this, true);
        Injector.inject(this, this);

        // The continue tap calls onContinue first, then logs an analytics event.
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingListener.onContinue();
                Analytics.getInstance().logEvent(getContext(), "fb_solution_slide_continue");
            }
        });
    }

    public void setupButtons(String title, Mode mode, final int backType) {
        titleView.setText(title);
        // NONE hides the continue button; BROWSE and PRACTICE show it with their own label.
        switch (mode) {
            case NONE:
                btnView.setVisibility(View.GONE);
                break;

            case BROWSE:
                btnView.setText(getContext().getString(com.live.puzzle.R.string.browse_again));
                btnView.setVisibility(View.VISIBLE);
                break;

            case PRACTICE:
                btnView.setText(getContext().getString(com.live.puzzle.R.string.practice_again));
                btnView.setVisibility(View.VISIBLE);
                break;
        }

        String backTitle = null;
        // Types other than 1, 2, 4, 6, 7, 8 and 9 leave backTitle null, which hides the back
        // button. For example backType 7 gives the back-to-error label, and a tap then opens the
        // error history of the current course.
        switch (backType) {
            case 1:
                backTitle = getResources().getString(R.string.back_to_home);
                break;
            case 2:
                backTitle = getResources().getString(R.string.back_to_home);
                break;
            case 4:
                backTitle = getResources().getString(R.string.back_to_giant_list);
                break;
            case 6:
                backTitle = getResources().getString(R.string.back_to_exercise_history);
                break;
            case 7:
                backTitle = getResources().getString(R.string.back_to_error);
                break;
            case 8:
                backTitle = getResources().getString(R.string.back_to_collect);
                break;
            case 9:
                backTitle = getResources().getString(R.string.back_to_note);
                break;
        }
        if (null != backTitle) {
            btnBackView.setText(backTitle);
            btnBackView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host context is cast to BaseCourseActivity, which supplies both the
                    // navigation source and the course id.
                    slidingListener.onBackAction(backType, (BaseCourseActivity) getContext());
                    Analytics.getInstance().logEvent(getContext(), "fb_solution_slide_back");
                }
            });
            btnBackView.setVisibility(View.VISIBLE);
        } else {
            btnBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyBackgroundColor(this, R.color.bg_solution_slidingmenu);
        getThemePlugin().applyTextColor(titleView, com.live.puzzle.R.color.text_content);
        // Both buttons share the same text colour and background selector.
        getThemePlugin().applyTextColor(btnView, com.live.puzzle.R.color.text_btn).applyBackground(btnView, com.live.puzzle.R.drawable.selector_bg_btn);
        getThemePlugin().applyTextColor(btnBackView, com.live.puzzle.R.color.text_btn).applyBackground(btnBackView, com.live.puzzle.R.drawable.selector_bg_btn);
    }
}
