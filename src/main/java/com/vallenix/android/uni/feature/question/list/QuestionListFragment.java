/*
 * Shows a pull-to-refresh, paged list of questions and turns a tap on a question into opening or
 * creating an exercise. Arguments read when the view is created supply the URL prefix, key point
 * id and title. onActivityCreated then builds a QuestionListViewModel from the prefix and id,
 * wraps it in a ListPresenter that sends item taps back to handleItem, and starts the first load.
 * Exercise results coming back with request code 18 go to the presenter so it can update the
 * matching row.
 */
package com.vallenix.android.uni.feature.question.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.CourseManager;
import unnamed.FeatureManager;
import unnamed.ItemHandler;
import unnamed.ListAdapterFactory;
import unnamed.ListPresenter;
import unnamed.Navigator;
import unnamed.PagingAdapter;
import unnamed.PagingFragmentDelegate;

public class QuestionListFragment extends BaseFragment implements ItemHandler<QuestionItem, QuestionItem> {
    /**
     * Shared paging helper: createView inflates the layout, and bind later joins it to the view
     * model and presenter before load starts fetching.
     */
    private PagingFragmentDelegate<QuestionItem, Integer, QuestionViewHolder> adapter = new PagingFragmentDelegate<>();
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    private ListPresenter presenter;

    private String prefix;
    private int keypointId;
    private String title;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the fields keep null and 0, so the title shows empty text and the view
        // model gets a null prefix and id 0.
        if (getArguments() != null) {
            prefix = getArguments().getString("prefix");
            keypointId = getArguments().getInt("keypointId");
            title = getArguments().getString("title");
        }
        View view = adapter.createView(inflater, container, R.layout.question_list_fragment);
        view.findViewById(R.id.back_arrow).setOnClickListener(v -> getActivity().finish());
        TextView titleView = view.findViewById(android.support.v4.R.id.title);
        titleView.setText(title);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // keypointId is handed over as the view model's questionType, which is sent to the server
        // under that name.
        QuestionListViewModel viewModel = new QuestionListViewModel(prefix, keypointId);
        PagingAdapter.AdapterBuilder adapterBuilder = ListAdapterFactory.create(viewModel);

        presenter = new ListPresenter(adapterBuilder, this);
        adapter.bind(this, viewModel, presenter).load();

        FeatureManager.getInstance().refresh(null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying data for request code 18 is handled here; anything
        // else goes to the superclass. An exerciseId of 0, the default when the extra is absent,
        // is ignored.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK && data != null) {
            long exerciseId = data.getLongExtra("exerciseId", 0);
            if (exerciseId != 0) {
                long questionId = data.getLongExtra("questionId", 0);
                boolean submitted = data.getBooleanExtra("exercise_submitted", false);
                if (presenter != null) {
                    presenter.updateExercise(questionId, exerciseId, submitted);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public QuestionItem handleItem(QuestionItem item) {
        // Without an attached activity there is nothing to navigate from, so the item is returned
        // unchanged.
        if (getActivity() == null) {
            return item;
        }

        int courseId = CourseManager.getInstance().getCourseId();
        // An existing exercise is opened only when status is 0 and its id is positive. Any other
        // status, or an id of 0, falls through to creating a new exercise from the item's sheet.
        int exerciseId = item.getStatus() == 0 ? (int) item.getExerciseId() : 0;
        if (exerciseId > 0) {
            Navigator.openExercise(getActivity(), courseId, exerciseId);
        } else {
            CreateExerciseApi.CreateExerciseForm createExerciseForm = CreateExerciseApi.CreateExerciseForm.genCommonForm(item.getSheetId(), 29);
            Navigator.createExercise(Utils.getApp(), courseId, createExerciseForm, 0);
        }
        return item;
    }
}
