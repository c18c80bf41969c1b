/*
 * Screen for choosing which question ranges to include. It loads a QuizRange behind a loading
 * dialog, lays its default ranges out two per row and seeds the checked set from the saved ranges.
 * Toggles in the list go into selectedRanges and mark the screen as modified. The right title
 * button saves, which needs at least three ranges, or simply leaves if nothing changed. Pressing
 * back after a change asks for confirmation, and confirming leaves without saving.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.profile.QuestionRange;
import com.vallenix.android.uni.data.profile.QuizRange;
import com.vallenix.android.uni.data.profile.Range;
import com.vallenix.android.uni.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.fragment.dialog.ConfirmDialogFragment;
import com.vallenix.android.uni.ui.adapter.ExamRangeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.QuizRangeApi;
import unnamed.BaseListAdapter;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.QuizTipHelper;
import unnamed.SaveQuizRangeTask;

@Route("/quiz/year/range")
public class YearRangeActivity extends BaseActivity {

    @ViewId(com.live.puzzle.R.id.list_view)
    private ListView listView;

    @BindView(com.vallenix.android.it.R.id.title_bar)
    TitleBar titleBar;

    private YearRangeAdapter adapter;
    private QuizRange quizRange;
    /**
     * Holds the ids of the checked question ranges, and rangeListener reads and changes it.
     */
    private Set<Integer> selectedRanges;
    /**
     * Set on the first toggle and never reset. It decides between saving or leaving directly, and
     * whether back shows the exit warning.
     */
    private boolean modified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadQuizRange();
        // Gives rangeListener and saveRanges a non-null set before any range is bound. bindRanges
        // replaces it with the saved selection.
        selectedRanges = new HashSet<>();
    }

    private void initViews() {
        adapter = new YearRangeAdapter(this);
        listView.setAdapter(adapter);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                // With no change the right button behaves like back, and otherwise it saves.
                if (!modified) {
                    onBackPressed();
                } else {
                    saveRanges();
                }
            }
        });
    }

    private void loadQuizRange() {
        new QuizRangeApi() {
            @Override
            protected void onSuccess(Object result) {
                onRangeLoaded((QuizRange) result);
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadingQuizRangeDialog.class;
            }

            protected void onRangeLoaded(QuizRange range) {
                // Calls the base onSuccess before storing the range and filling the list.
                super.onSuccess(range);
                quizRange = range;
                bindRanges(range);
            }
        }.call(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_year_range;
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            // Shows the exit warning instead of closing, so edits are not lost without a choice.
            mContextDelegate.showDialog(ExamRangeExitWarningDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only a button click from the exit warning finishes the screen, without saving. Every
        // other broadcast goes to the base class.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")
                && new BroadcastIntentHelper(intent).matchesDialog(getActivity(), ExamRangeExitWarningDialog.class)) {
            finish();
        } else {
            super.onBroadcast(intent);
        }
    }

    private void saveRanges() {
        // Fewer than three checked ranges blocks the save. This threshold matches the 3 in the
        // limit dialog's message, so the two must change together.
        if (selectedRanges.size() < 3) {
            mContextDelegate.showDialog(ExamRangeLimitWarningDialog.class);
        } else {
            final Range[] ranges = QuizTipHelper.toRangeArray(selectedRanges);
            SaveQuizRangeTask task = new SaveQuizRangeTask(ranges) {

                @Override
                protected void onSuccess(Void result) {
                    onRangesSaved(result);
                }

                protected void onRangesSaved(Void result) {
                    // The in-memory QuizRange is updated only after the server save succeeds, and
                    // then RESULT_OK is returned to the caller.
                    quizRange.setRanges(ranges);
                    YearRangeActivity.this.setResult(RESULT_OK);
                    finish();
                }

                @Override
                protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                    return UpdateQuizRangeDialog.class;
                }
            };
            task.call(getActivity());
        }
    }

    // lays the default ranges out two per row
    private void bindRanges(QuizRange range) {
        // Example: five default ranges give ceil(5/2) = 3 rows. Rows 0 and 1 hold indexes 0–1 and
        // 2–3, and the last row holds 5 - 2*2 = 1 item, index 4. Zero defaults give no rows.
        this.selectedRanges = QuizTipHelper.toRangeSet(range.getRanges());

        int rangesCount = range.getDefaultRanges().length;
        int rowCount = (int) Math.ceil(rangesCount / 2f);

        int itemSize = 2;
        List<ExamRangeItem.RangeData> rangeData = new ArrayList<>();

        for (int i = 0; i < rowCount; i++) {

            if (i == rowCount - 1) {
                // Only the last row can be short. For an even count it still holds 2, for example
                // 4 - 2*1 = 2.
                itemSize = rangesCount - 2 * (rowCount - 1);
            } else {
                itemSize = 2;
            }
            QuestionRange[] questionRanges = new QuestionRange[itemSize];

            for (int j = 0; j < questionRanges.length; j++) {
                // Row i, slot j maps to index i*2+j of the default array.
                questionRanges[j] = range.getDefaultRanges()[i * 2 + j];
            }
            rangeData.add(new ExamRangeItem.RangeData(questionRanges));
        }
        adapter.setData(rangeData);
        adapter.notifyDataSetChanged();
    }

    public class YearRangeAdapter extends BaseListAdapter<ExamRangeItem.RangeData> {

        public YearRangeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getAdapterViewId() {
            return com.vallenix.android.it.R.id.adapter_year_range;
        }

        @Override
        protected View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Each item shares rangeListener, so its checkboxes read and write the activity's
            // selectedRanges.
            ExamRangeItem item = new ExamRangeItem(context);
            item.setDelegate(rangeListener);
            return item;
        }

        @Override
        protected void bindView(int position, View view) {
            ExamRangeItem item = (ExamRangeItem) view;
            item.bindRanges(getItem(position));
        }
    }


    private ExamRangeItem.RangeCheckListener rangeListener = new ExamRangeItem.RangeCheckListener() {
        @Override
        public boolean isRangeChecked(int questionRangeId) {
            return selectedRanges.contains(questionRangeId);
        }

        @Override
        public void onRangeToggled(int questionRangeId, boolean isChecked) {
            // Any toggle, even one that is undone, counts as a change for the save and back logic.
            modified = true;
            if (isChecked) {
                selectedRanges.add(questionRangeId);
            } else {
                selectedRanges.remove(questionRangeId);
            }
        }
    };

    public static class ExamRangeExitWarningDialog extends AlertDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return getWarningMessage();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getPositiveLabel();
        }

        protected String getWarningMessage() {
            return getString(com.vallenix.android.it.R.string.tip_exam_range_exit_warning);
        }

        protected String getPositiveLabel() {
            return getString(com.live.puzzle.R.string.do_not_save);
        }

    }

    public static class ExamRangeLimitWarningDialog extends ConfirmDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return getLimitMessage();
        }

        protected String getLimitMessage() {
            // The 3 formatted into the message is the same minimum that saveRanges enforces.
            return getString(com.vallenix.android.it.R.string.tip_exam_range_min_limit, 3);
        }
    }

    public static class UpdateQuizRangeDialog extends ProgressDialogFragment {
        @Override
        protected String getTitle() {
            return getString(com.live.puzzle.R.string.tip_user_info_saving);
        }
    }

    public static class LoadingQuizRangeDialog extends ProgressDialogFragment {
    }


}
