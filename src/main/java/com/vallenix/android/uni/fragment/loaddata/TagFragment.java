/*
 * Shows a tag's name and UBB description for the current course. The tag id comes from IdName JSON
 * under the "idName" argument. Nothing is stored or saved, so the data comes only from a
 * TagRequest. After the description renders, a SearchTextHelper prepared for the course processes
 * the description view at its text size.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.solution.IdName;
import com.vallenix.android.uni.data.question.solution.Tag;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.GsonHolder;
import unnamed.JsonException;
import unnamed.Logger;
import unnamed.SearchTextHelper;
import unnamed.TagRequest;

public class TagFragment extends BaseCourseLoadDataFragment<Tag> {

    private static final String ARG_TAG = "idName";

    @ViewId(R.id.container_bg)
    private View containerBg;
    @ViewId(R.id.label_tag)
    private TextView tagLabel;
    @ViewId(R.id.text_tag)
    private TextView tagText;
    @ViewId(R.id.label_desc)
    private TextView descLabel;
    @ViewId(R.id.ubb_desc)
    private UniUbbView descUbb;
    /**
     * Kept across showData calls so prepareRenderer can reuse it.
     */
    private SearchTextHelper textRenderer;

    private int tagId;

    @Override
    protected int parseArguments() {
        String json = getArguments().getString(ARG_TAG);
        // A JSON failure logs, finishes the activity and returns -1, so no loader starts.
        try {
            IdName tag = GsonHolder.fromJson(json, IdName.class);
            tagId = tag.getId();
            return 0;
        } catch (JsonException e) {
            Logger.logException(this, e);
            getFbActivity().finish();
            return -1;
        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup contentContainer) {
        inflater.inflate(R.layout.fragment_tag, contentContainer, true);
    }

    @Override
    protected int getLoaderId() {
        return 22;
    }

    @Override
    protected ApiRequest<Tag> createRequest() {
        return new TagRequest(getCourseId(), tagId);
    }

    @Override
    protected Tag loadCachedData() {
        // Returning null offers no stored tag, and saveData below keeps nothing.
        return null;
    }

    @Override
    protected void saveData(Tag tag) {
    }

    @Override
    protected void showData(Tag tag) {
        tagText.setText(tag.getName());
        descUbb.render(getCourseId(), tag.getDesc());

        List<UniUbbView> ubbViews = new ArrayList<UniUbbView>(1);
        ubbViews.add(descUbb);
        textRenderer = prepareRenderer(getCourseId());
        // The text size is cast to int, which truncates fractional sizes: 15.75 becomes 15.
        textRenderer.render(ubbViews, (int) ubbViews.get(0).getTextSize());
    }

    /**
     * Creates the helper on first use; afterwards its course id is updated only when it changed.
     * prepare runs on every call.
     */
    private SearchTextHelper prepareRenderer(int courseId) {
        if (textRenderer == null) {
            textRenderer = new SearchTextHelper(courseId);
        } else if (textRenderer.getCourseId() != courseId) {
            textRenderer.setCourseId(courseId);
        }
        textRenderer.prepare();
        return textRenderer;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemeHelper().applyResource(getFbActivity(), containerBg, R.drawable.shape_dialog_bg_noborder);
        getThemeHelper().applyResource(getFbActivity(), tagLabel, R.color.text_keypoint_dialog_label);
        getThemeHelper().applyResource(getFbActivity(), tagText, com.live.puzzle.R.color.text_content);
        getThemeHelper().applyResource(getFbActivity(), descLabel, R.color.text_keypoint_dialog_label);
    }
}
