/*
 * Shows a lecture's exercise status as two cards, one for multiple-choice practice and one for
 * essay practice. Each time the screen resumes, loadData cancels any running load, shows a loading
 * dialog and calls three APIs in turn on a background thread, storing each result in a field. When
 * the task ends, it dismisses the dialog, shows a network tip on failure and then always rebuilds
 * the cards from whatever those fields hold. The first card attaches at most two pending items.
 * The rest stay in groupViews, and the card's button adds or removes them, so the expand state and
 * item list are shared between rendering and the button handlers.
 */
package com.vallenix.truman.feature.smallclass.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.truman.feature.smallclass.HomeCardView;
import com.vallenix.truman.feature.smallclass.api.EpisodeStateApi;
import com.vallenix.truman.feature.smallclass.api.ExerciseStateApi;
import com.vallenix.truman.feature.smallclass.api.ShenlunEpisodeStateApi;
import com.vallenix.truman.feature.smallclass.data.ExerciseState;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseManager;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.ExerciseNavigator;
import unnamed.TimeFormatter;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils;

@Route("/{kePrefix}/lecture/{lectureId}/smallclass/exercise/list")
public class ExerciseStateActivity extends BaseActivity {
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;
    /**
     * onCreate requires this request parameter, and every API call in loadData uses
     * lecture.getId().
     */
    @RequestParam
    private Lecture lecture;
    @ViewId(R.id.smallclass_home_state_area)
    private LinearLayout stateArea;
    @ViewId(R.id.smallclass_home_tip_area)
    private ViewGroup tipArea;
    @ViewId(R.id.smallclass_titlebar)
    private TitleBar titleBar;
    /**
     * This is the only load allowed to finish; it is cancelled when a new load starts and in
     * onDestroy.
     */
    private AsyncTask loadTask;
    /**
     * Each result field is overwritten only when its call returns. If an earlier step fails, the
     * later fields keep values from a previous load, and renderStates still draws them.
     */
    private ExerciseStateApi.ApiResult exerciseStateResult;
    private EpisodeStateApi.ApiResult episodeResult;
    private ShenlunEpisodeStateApi.ApiResult shenlunResult;
    /**
     * Holds the view of every pending item built by the last render, in display order, including
     * those not attached while collapsed; the expand and collapse handlers index into it.
     */
    private List<ViewGroup> groupViews = new ArrayList<ViewGroup>();
    /**
     * Survives reloads, so a re-render after onResume keeps the list expanded if the user had
     * expanded it.
     */
    private boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lecture == null) {
            illegalCall();
        } else {
            setupTitleBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the counts each time the screen returns to the foreground,
        // not just on first creation.
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smallclass_exercise_state_activity;
    }

    private void setupTitleBar() {
        titleBar.setTitle("笔试系统小班");
    }

    private void loadData() {
        if (loadTask != null) {
            // cancel(true) on an AsyncTask makes it skip onPostExecute, so an outdated load cannot
            // dismiss the dialog or render over a newer one.
            loadTask.cancel(true);
        }
        mContextDelegate.showDialog(ModelLoadingDialog.class);
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The reply is treated as a list and its first element is taken; an empty list
                    // throws IndexOutOfBoundsException, which is caught below and counts as
                    // failure.
                    exerciseStateResult = (ExerciseStateApi.ApiResult) ((List) new ExerciseStateApi(lecture.getId())
                            .syncCall(getActivity())).get(0);
                    if (exerciseStateResult == null) {
                        return false;
                    }
                    // The calls run in order, and the first null result stops the chain, so
                    // success needs all three to return non-null.
                    shenlunResult = (ShenlunEpisodeStateApi.ApiResult) ((List) new ShenlunEpisodeStateApi(lecture.getId())
                            .syncCall(getActivity())).get(0);
                    if (shenlunResult == null) {
                        return false;
                    }
                    episodeResult = new EpisodeStateApi(kePrefix, lecture.getId())
                            .syncCall(getActivity());
                    return episodeResult != null;
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (NetworkException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Any of the caught exceptions ends in false, which makes onPostExecute show the
                // network tip.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                mContextDelegate.dismissDialog(ModelLoadingDialog.class);
                if (!aBoolean) {
                    showNetworkError();
                }
                // Rendering runs even after a failure, drawing whatever results are still held
                // from this or earlier loads.
                renderStates();
            }
        }.execute();
    }

    private void showNetworkError() {
        ToastUtils2.showTip(tipArea, "网络错误");
        tipArea.setVisibility(View.VISIBLE);
    }

    private void renderStates() {
        // Clearing the whole area first keeps repeated renders from stacking duplicate cards.
        stateArea.removeAllViews();
        renderExerciseCards();
        renderShenlunCard();
    }

    private void renderExerciseCards() {
        // With no result or no items, no multiple-choice card is added at all.
        if (exerciseStateResult == null || CollectionUtils.isEmpty(exerciseStateResult.items)) {
            return;
        }
        groupViews.clear();
        int courseCount = 0;
        int smallclassCount = 0;
        final List<ExerciseState> states = new ArrayList<ExerciseState>();
        for (ExerciseState exerciseState : exerciseStateResult.items) {
            // Items with history or any exercises are kept, but only those with exercises left are
            // counted per type. Example: type 0 with 2 left, type 1 with 0 left, and type 0 with 0
            // left but history gives 3 states, courseCount 1 and smallclassCount 0, so the list
            // branch runs.
            if (exerciseState.isHaveHistoryExercise() || exerciseState.getTotalExerciseCount() > 0) {
                states.add(exerciseState);
                switch (exerciseState.getType()) {
                    case 0:
                        if (exerciseState.getExerciseLeftCount() > 0) {
                            courseCount++;
                        }
                        break;
                    case 1:
                        if (exerciseState.getExerciseLeftCount() > 0) {
                            smallclassCount++;
                        }
                        break;
                }
            }
        }
        HomeCardView exerciseCard = new HomeCardView(getBaseContext());
        stateArea.addView(exerciseCard);
        exerciseCard.setIconResource(R.drawable.smallclass_edit_blue)
                .setTitle("行测练习")
                .setMoreVisible(true);
        exerciseCard.getMoreView().setText("历史");
        exerciseCard.getMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseNavigator.openHistory(getActivity(), kePrefix, lecture.getId());
            }
        });
        int margin = ToastUtils2.dp2px(15);
        // There are three outcomes: no kept states shows the empty message, kept states with
        // nothing pending show the completed message, and otherwise the pending items are listed.
        if (ArrayUtils.isEmpty(states)) {
            View emptyView = createEmptyView(getString(R.string.smallclass_home_exercise_empty_title),
                    getString(R.string.smallclass_home_exercise_empty_tip));
            exerciseCard.getContentArea().addView(emptyView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
            exerciseCard.getBottomDivider().setVisibility(View.GONE);
            exerciseCard.getButton().setVisibility(View.GONE);
        } else if (smallclassCount + courseCount <= 0) {
            View emptyView = createEmptyView(getString(R.string.smallclass_home_exercise_complete_title),
                    getString(R.string.smallclass_home_exercise_complete_tip));
            exerciseCard.getContentArea().addView(emptyView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
            exerciseCard.getBottomDivider().setVisibility(View.GONE);
            exerciseCard.getButton().setVisibility(View.GONE);
        } else {
            boolean isCourseShown = false;
            boolean isSmallclassShown = false;
            // Holds the previous listed item's type, so an item of the same type as the one above
            // gets an indented divider.
            int type = -1;
            for (int i = 0; i < states.size(); i++) {
                final ExerciseState exerciseState = states.get(i);
                if (exerciseState.getExerciseLeftCount() <= 0) {
                    continue;
                }
                String tip = null;
                CharSequence sequence = null;
                if (exerciseState.getType() == 0) {
                    // Only the first pending item of each type carries the section header, so tip
                    // stays null for the rest.
                    if (!isCourseShown) {
                        // The header counts pending type 0 items, not the sum of their remaining
                        // counts.
                        int courseLeftCount = courseCount;
                        isCourseShown = true;
                        tip = String.format("你有%s次课程练习待完成", courseLeftCount);
                    }
                    String suffix = String.format("截止时间：%s    %s",
                            TimeFormatter.formatDate(exerciseState.getEndTime()),
                            TimeFormatter.formatTime(exerciseState.getEndTime())
                    );
                    SpannableString spannableString = new SpannableString(suffix);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                            getResources().getColor(com.live.puzzle.R.color.yellow_default));
                    spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sequence = spannableString;
                }
                if (exerciseState.getType() == 1) {
                    if (!isSmallclassShown) {
                        isSmallclassShown = true;
                        tip = "小班专属练习";
                    }
                    sequence = exerciseState.getSlogan();
                }
                // isNotFirst is true once an item has been built, so the divider is hidden only on
                // the first item.
                ViewGroup viewGroup = createExerciseItem(exerciseState.getType(),
                        tip, exerciseState.getTitle(), sequence, groupViews.size() > 0, exerciseState.getType() == type);
                // Only the first two items are attached unless expanded; the rest are built and
                // kept in groupViews for the expand button.
                if (expanded || groupViews.size() < 2) {
                    exerciseCard.getContentArea().addView(viewGroup);
                }
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A positive exercise id opens the existing exercise; otherwise a new one
                        // is created from the item's lecture and episode ids.
                        if (exerciseState.getExerciseId() > 0) {
                            ExerciseNavigator.openExercise(getActivity(),
                                    CourseManager.getInstance().getCourseId(), (int) exerciseState.getExerciseId());
                        } else {
                            ExerciseNavigator.createExercise(getActivity(), CourseManager.getInstance().getCourseId(),
                                    CreateExerciseApi.CreateExerciseForm.genSmallclassForm(exerciseState.getLectureId(), exerciseState.getEpisodeId()));
                        }
                    }
                });
                type = exerciseState.getType();
                groupViews.add(viewGroup);
            }

            // The toggle appears only with more than two items. expanded decides which label and
            // handler it starts with.
            if (groupViews.size() > 2) {
                exerciseCard.getButton().setVisibility(View.VISIBLE);
                exerciseCard.getButton().setEnabled(true);
                if (expanded) {
                    showCollapseButton(exerciseCard);
                } else {
                    showExpandButton(exerciseCard);
                }
            } else {
                exerciseCard.getBottomDivider().setVisibility(View.GONE);
                exerciseCard.getButton().setVisibility(View.GONE);
            }
        }
        setCardMargins(exerciseCard);
    }

    private void setCardMargins(HomeCardView exerciseCard) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) exerciseCard.getLayoutParams();
        int margin = ToastUtils2.dp2px(10);
        params.setMargins(margin, margin, margin, 0);
    }

    /**
     * A null tip hides the type header. The divider is hidden when isNotFirst is false, and
     * showDivider adds a 15 dp left indent when it is shown.
     */
    private ViewGroup createExerciseItem(int type, CharSequence tip, String title, CharSequence time,
                                         boolean isNotFirst, boolean showDivider) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getBaseContext()).inflate(R.layout.smallclass_home_card_detail, null);
        ViewGroup typeSignLayout = (ViewGroup) viewGroup.findViewById(R.id.type_sign_container);
        TextView tipLabel = (TextView) viewGroup.findViewById(R.id.smallclass_home_card_detail_tip);
        TextView contentLabel = (TextView) viewGroup.findViewById(R.id.smallclass_home_card_detail_time);
        View divider = viewGroup.findViewById(com.live.puzzle.R.id.divider);
        if (tip != null) {
            typeSignLayout.setVisibility(View.VISIBLE);
            // only small class exercises show the recommend icon
            viewGroup.findViewById(R.id.recommend_icon).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            ((TextView) viewGroup.findViewById(R.id.smallclass_home_card_detail_title)).setText(tip);
        } else {
            viewGroup.findViewById(R.id.type_sign_container).setVisibility(View.GONE);
        }
        tipLabel.setText(title);
        // Type 0 titles use the lighter gray; all other types use the regular gray.
        tipLabel.setTextColor(type == 0 ? getResources().getColor(com.live.puzzle.R.color.text_gray_light) : getResources().getColor(com.live.puzzle.R.color.text_gray));
        contentLabel.setText(time);
        if (!isNotFirst) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            if (showDivider) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
                int margin = ToastUtils2.dp2px(15);
                params.setMargins(margin, 0, 0, 0);
            }
        }
        return viewGroup;
    }

    private View createEmptyView(String title, String content) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.smallclass_home_card_empty, null);
        TextView titleText = (TextView) view.findViewById(R.id.smallclass_home_card_empty_title);
        TextView contentText = (TextView) view.findViewById(R.id.smallclass_home_card_empty_tip);
        titleText.setText(title);
        contentText.setText(content);
        return view;
    }

    private void showExpandButton(final HomeCardView card) {
        card.setExpandedState();
        card.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items 2 onward are inserted at index i, matching their list positions because
                // items 0 and 1 are already the first two children of the content area.
                for (int i = 2; i < groupViews.size(); i++) {
                    card.getContentArea().addView(groupViews.get(i), i);
                }
                expanded = true;
                showCollapseButton(card);
            }
        });
    }

    private void showCollapseButton(final HomeCardView card) {
        card.setCollapsedState();
        card.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing from the end down to index 2 keeps the remaining indices valid and
                // leaves the first two items attached.
                for (int i = groupViews.size() - 1; i >= 2; i--) {
                    card.getContentArea().removeViewAt(i);
                }
                expanded = false;
                showExpandButton(card);
            }
        });
    }

    /**
     * The essay card has no history link or toggle button and shows one of three states: no
     * exercises, all done with the latest title, or a single pending item.
     */
    private void renderShenlunCard() {
        if (shenlunResult != null && shenlunResult.summary != null) {
            ExerciseState exerciseState = shenlunResult.summary;
            HomeCardView view = new HomeCardView(getBaseContext());
            stateArea.addView(view);
            view.setIconResource(R.drawable.smallclass_shenlun)
                    .setTitle("申论练习")
                    .setMoreVisible(false);
            view.getBottomDivider().setVisibility(View.GONE);
            view.getButton().setVisibility(View.GONE);
            int margin = ToastUtils2.dp2px(15);

            // A total of zero takes priority, so the completed message is shown only when
            // exercises exist but none are left.
            if (exerciseState.getTotalExerciseCount() == 0) {
                View emptyView = createEmptyView(getString(R.string.smallclass_home_exercise_empty_title),
                        getString(R.string.smallclass_home_exercise_empty_tip));
                view.getContentArea().addView(emptyView);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
                params.setMargins(margin, margin, margin, margin);
                view.getBottomDivider().setVisibility(View.GONE);
                view.getButton().setVisibility(View.GONE);
            } else if (exerciseState.getExerciseLeftCount() <= 0) {
                View emptyView = createEmptyView("全部申论练习已完成", String.format("最近练习：%s", exerciseState.getTitle()));
                view.getContentArea().addView(emptyView);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
                params.setMargins(margin, margin, margin, margin);
            } else {
                String suffix = String.format("截止时间：%s    %s", TimeFormatter.formatDate(exerciseState.getEndTime()), TimeFormatter.formatTime(exerciseState.getEndTime()));
                SpannableString spannableString = new SpannableString(suffix);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        getResources().getColor(com.live.puzzle.R.color.yellow_default));
                spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Unlike the first card, this count is the summary's remaining exercise count.
                String tip = String.format("%s次课程练习待完成", exerciseState.getExerciseLeftCount());
                // Passing false for isNotFirst hides the divider, since this is the card's only
                // item.
                ViewGroup viewGroup = createExerciseItem(exerciseState.getType(), tip, exerciseState.getTitle(), spannableString, false, false);
                view.getContentArea().addView(viewGroup);
            }

            // Uses the same 10 dp side and top margins that setCardMargins gives the first card.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int padding = ToastUtils2.dp2px(10);
            params.setMargins(padding, padding, padding, 0);
        }
    }
}
