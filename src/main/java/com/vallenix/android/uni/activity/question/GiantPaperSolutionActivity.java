/*
 * Shows the solutions of a paper reached through its route, reusing the giant solution screen.
 * Question ids come from the paper sheet API instead of the keypoint manager. The keypoint is
 * replaced by one carrying only the paper id. Progress is therefore keyed by the course id,
 * "paper.giant" and paperId.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;

import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.data.question.Sheet;

import unnamed.ApiException;
import unnamed.CourseManager;
import unnamed.GiantPaperSheetApi;
import unnamed.NetworkException;

@Route("/{coursePrefix}/giant/paper/{paperId}/solution")
public class GiantPaperSolutionActivity extends GiantSolutionActivity {

    @PathVariable
    protected int paperId;
    @RequestParam
    protected Paper paper;

    @Override
    protected String getTitleText() {
        return paper.getName();
    }

    @Override
    protected QKeypoint getKeypoint() {
        // The keypoint is built lazily with only the paper id, so callers running before
        // loadKeypoint still get an id.
        if (this.keypoint == null) {
            keypoint = new QKeypoint();
            keypoint.setId(paperId);
        }
        return keypoint;
    }

    @Override
    protected int[] loadKeypoint(Bundle savedInstanceState) {
        // The superclass parses the "keypoint" extra and calls getQuestionIds. Its keypoint is
        // then replaced by one whose id is paperId.
        int[] qids = super.loadKeypoint(savedInstanceState);
        keypoint = new QKeypoint();
        keypoint.setId(paperId);
        return qids;
    }

    @Override
    protected int[] getQuestionIds() {
        // Reads the sheet from the offline cache; without a sheet, null is returned instead of
        // ids.
        Sheet sheet = new GiantPaperSheetApi(coursePrefix, paperId).getOffilneCache();
        return sheet == null ? null : sheet.getQuestionIds();
    }

    @Override
    protected int[] loadQuestionIds(String keypointId)
            throws NetworkException, ApiException {
        // Fetches the sheet synchronously; network and API failures propagate to the caller.
        Sheet sheet = new GiantPaperSheetApi(coursePrefix, paperId).syncCall(this);
        return sheet == null ? null : sheet.getQuestionIds();
    }

    @Override
    protected String getSourceType() {
        return "paper.giant";
    }

    @Override
    public int getLimit() {
        // The limit used for progress keys and dialogs is the current course id.
        return CourseManager.getInstance().getCourseId();
    }

}
