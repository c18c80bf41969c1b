/*
 * Shows a keypoint's details in a panel that can be dismissed. The keypoint id comes from IdName
 * JSON passed as the argument. A negative id gets a locally built placeholder detail, stored in
 * data before the cache lookup. Any other id gets its detail from KeypointManager's store or from
 * a KeypointDetailRequest for the course. Display builds an ancestor name path from the detail's
 * path array, shows a frequency bar only when the keypoint label has one particular wording, and
 * renders the description as UBB when there is one.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.KeypointDetail;
import com.vallenix.android.uni.data.question.solution.IdName;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.CourseManager;
import unnamed.GsonHolder;
import unnamed.JsonException;
import unnamed.KeypointDetailRequest;
import unnamed.KeypointManager;
import unnamed.KeypointTitleHelper;
import unnamed.Logger;
import unnamed.ToastUtils2;

public class KeypointFragment extends BaseCourseLoadDataFragment<KeypointDetail> {

    /**
     * Bundle key shared by createArguments and parseArguments; the value is IdName JSON, not a
     * plain id.
     */
    private static final String ARG_KEYPOINT = "idName";

    @ViewId(R.id.container_bg)
    private View containerBg;
    @ViewId(R.id.label_keypoint)
    private TextView keypointLabel;
    @ViewId(R.id.text_keypoints)
    private TextView keypointView;
    @ViewId(R.id.label_frequency)
    private TextView frequencyLabel;
    @ViewId(R.id.frequency_progress)
    private DiscreteProgressBar progressBar;
    @ViewId(R.id.label_desc)
    private TextView descLabel;
    @ViewId(R.id.container_desc)
    private View containerDesc;
    @ViewId(R.id.ubb_desc)
    private UniUbbView descUbb;

    /**
     * Set by parseArguments and used as the key for the stored detail, the request and saveData.
     */
    private int keypointId;

    public static Bundle createArguments(IdName idName) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEYPOINT, idName.writeJson());
        return bundle;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.createView(inflater, container, savedInstanceState);
        // empty listener consumes clicks on the content so they don't reach the root, which dismisses
        content.findViewById(R.id.scroll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return content;
    }

    @Override
    protected int parseArguments() {
        String json = getArguments().getString(ARG_KEYPOINT);
        IdName keypoint;
        try {
            // A parse failure logs, finishes the host activity and returns -1, which
            // LoadDataFragment treats as failure, so no loader starts.
            keypoint = GsonHolder.fromJson(json, IdName.class);
        } catch (JsonException e) {
            Logger.logException(this, e);
            getFbActivity().finish();
            return -1;
        }
        // The placeholder put into data here is what loadCachedData returns, because that method
        // prefers a non-null data over the manager's store.
        if (keypoint.getId() < 0) {
            createPlaceholderDetail(keypoint);
        }
        keypointId = keypoint.getId();
        return 0;
    }

    /**
     * Builds a detail whose keypoint carries only the id and a name formatted from the quiz and
     * course names. Each name becomes an empty string when the user has no quiz or the course
     * isn't found.
     */
    private void createPlaceholderDetail(IdName keypoint) {
        KeypointDetail detail = new KeypointDetail();
        Keypoint keypointObj = new Keypoint();
        CourseWithConfig courseWithConfig = CourseManager.getInstance().getCourse(getCourseId());
        Quiz quiz = AccountManager.getInstance().getUserInfo().getQuiz();
        keypointObj.setName(
                String.format("非%s%s考试大纲的题目", quiz == null ? "" : quiz.getName(),
                        courseWithConfig == null ? "" : courseWithConfig.getName()));
        keypointObj.setId(keypoint.getId());
        detail.setKeypoint(keypointObj);
        data = detail;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup contentContainer) {
        inflater.inflate(R.layout.fragment_keypoint, contentContainer, true);
    }

    @Override
    protected int getLoaderId() {
        return 9;
    }

    @Override
    protected ApiRequest<KeypointDetail> createRequest() {
        return new KeypointDetailRequest(getCourseId(), keypointId);
    }

    @Override
    protected KeypointDetail loadCachedData() {
        // A placeholder set by parseArguments takes precedence over the detail kept by
        // KeypointManager.
        return data != null ? data : KeypointManager.getInstance().getKeypointDetail(getCourseId(), keypointId);
    }

    @Override
    protected void saveData(KeypointDetail detail) {
        KeypointManager.getInstance().saveKeypointDetail(getCourseId(), keypointId, detail);
    }

    @Override
    protected void showData(KeypointDetail detail) {
        bindKeypointPath(detail);
        if (isKeypointLabel()) {
            setFrequencyProgress(detail.getFrequency());
        } else {
            frequencyLabel.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // The course id for UBB rendering is read here from the activity intent's extra,
        // defaulting to 0.
        int courseId = getActivity().getIntent().getIntExtra("course_id", 0);
        showDesc(courseId, detail.getKeypoint().getDesc());
    }

    private void bindKeypointPath(KeypointDetail detail) {
        keypointLabel.setText(KeypointTitleHelper.getLabel(getActivity(), R.string.label_keypoint));

        SpannableStringBuilder namePathBuilder = new SpannableStringBuilder();
        namePathBuilder.append(KeypointTitleHelper.formatName(detail.getKeypoint()));
        Keypoint keypoint = detail.getKeypoint();
        // Walks up the parent chain, prepending each ancestor's name and a " > " separator. For C
        // with parent B, B's parent A and A's parent 0, the text becomes "A > B > C". The walk
        // stops at a parent id of 0 or at a parent not found in the path array.
        while (keypoint.getParentId() != 0) {
            Keypoint pathKeypoint = findKeypointById(detail.getPath(), keypoint.getParentId());
            if (pathKeypoint == null) {
                break;
            }
            // Inserting the separator at index 0 first and the name second leaves the name ahead
            // of its separator.
            namePathBuilder.insert(0, " > ").insert(0, KeypointTitleHelper.formatName(pathKeypoint));
            keypoint = pathKeypoint;
        }

        keypointView.setText(namePathBuilder);
    }

    /**
     * Linear scan returning the first keypoint with the given id, or null when none matches.
     */
    private Keypoint findKeypointById(Keypoint[] keypoints, int keypointId) {
        for (Keypoint keypoint : keypoints) {
            if (keypoint.getId() == keypointId) {
                return keypoint;
            }
        }
        return null;
    }

    private void setFrequencyProgress(int frequency) {
        progressBar.setProgressLevel(frequency);
    }

    private void showDesc(int courseId, String content) {
        // A null or empty description hides the whole description container instead of rendering
        // empty UBB.
        if (!TextUtils.isEmpty(content)) {
            ToastUtils2.showView(containerDesc);
            descUbb.render(courseId, content);
        } else {
            ToastUtils2.hideView(containerDesc);
        }
    }

    private boolean isKeypointLabel() {
        // True only when the keypoint label resolves to exactly this literal; any other wording
        // hides the frequency label and bar.
        if (KeypointTitleHelper.getLabel(getActivity(), com.live.puzzle.R.string.keypoint).equals("考点")) {
            return true;
        }
        return false;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Re-applies the panel background and the label and text colors through the theme helper
        // after the base theme.
        getThemeHelper().applyResource(getFbActivity(), containerBg, R.drawable.shape_dialog_bg_noborder);
        getThemeHelper().applyResource(getFbActivity(), keypointLabel, R.color.text_keypoint_dialog_label);
        getThemeHelper().applyResource(getFbActivity(), keypointView, com.live.puzzle.R.color.text_content);
        getThemeHelper().applyResource(getFbActivity(), frequencyLabel, R.color.text_keypoint_dialog_label);
        getThemeHelper().applyResource(getFbActivity(), descLabel, R.color.text_keypoint_dialog_label);
    }
}
