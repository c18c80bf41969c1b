/*
 * Lists the papers of one sprint and opens each paper either as a new sprint exercise or as the
 * resumption of an unfinished one. The sprint id and type come from the argument bundle that
 * newArguments builds.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;

import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.Navigator;
import unnamed.PapersRequest;
import unnamed.SprintPapersRequest;

public class SprintPapersFragment extends BasePapersFragment {
    @Override
    protected void openPaper(Paper paper) {
        if (paper.getExercise() == null || paper.getExercise().isSubmitted()) {
            // The arguments must come from newArguments. Null arguments throw here, and missing
            // keys read as 0.
            int type = getArguments().getInt("type");
            int sprintId = getArguments().getInt("sprint_id");
            Navigator.openExerciseForm(getActivity(), getCourseId(), CreateExerciseApi.CreateExerciseForm.genSprintForm(type, sprintId, paper.getId()));
        } else {
            // Unlike the create path, resuming needs only the exercise id, not the sprint type or
            // sprint id.
            Navigator.resumeExercise(getActivity(), getCourseId(), paper.getExercise().getId());
        }
    }

    @Override
    protected PapersRequest createRequest(int pageIndex, final ApiCallback<List<Paper>> callback) {
        final int sprintId = getArguments().getInt("sprint_id");
        return new SprintPapersRequest(getCourseId(), sprintId, pageIndex, callback) {
        };
    }

    /**
     * The caller must attach this bundle with setArguments before the fragment is used, because
     * both openPaper and createRequest read it.
     */
    public static Bundle newArguments(int type, int sprintId) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putInt("sprint_id", sprintId);
        return arguments;
    }
}
