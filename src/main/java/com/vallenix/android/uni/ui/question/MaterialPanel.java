/*
 * Shows a question's reading material, with an audio player beneath it when the material carries
 * audio. bindMaterial trims and formats the material text, renders it in the UBB view, then looks
 * for the first audio accessory. The player view is created once and kept, re-added to the
 * container when needed, given the accessory's url and duration, and removed when the material has
 * no audio. setFontSize passes a size to each child of the container that accepts one.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Accessory;
import com.vallenix.android.uni.data.question.AudioAccessory;
import com.vallenix.android.uni.data.question.Material;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.SearchTextFormatter;
import unnamed.TextSizeAware;
import unnamed.ViewPaddingUtils;

/**
 * 资料显示组件
 */
public class MaterialPanel extends FbLinearLayout implements TextSizeAware {
    @ViewId(R.id.container_material)
    private ViewGroup containerMaterial;
    @ViewId(R.id.ubb_material)
    private UniUbbView materialView;
    private QuestionAudioView audioView;

    public MaterialPanel(Context context) {
        super(context);
    }

    public MaterialPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_material_panel, this);
        Injector.inject(this, this);
    }

    public void setScrollView(ScrollView scrollView) {
        materialView.setScrollView(scrollView);
    }

    public void bindMaterial(int quizId, int idx, Question question, QuestionPanel.Mode mode) {
        Material material = question.getMaterial();
        // The material and its content must be non-null; the trimmed text is formatted before
        // rendering.
        String content = material.getContent().trim();
        content = SearchTextFormatter.format(content);
        materialView.render(quizId, idx, material.getId(), content);
        AudioAccessory audioAccessory = null;
        // Only the first AudioAccessory is used, and any later ones are ignored.
        if (!ObjectUtils.isEmpty(question.getMaterial().getAccessories())) {
            for (Accessory item : question.getMaterial().getAccessories()) {
                if (item instanceof AudioAccessory) {
                    audioAccessory = (AudioAccessory) item;
                    break;
                }
            }
        }
        if (audioAccessory != null) {
            // Created lazily and kept for reuse, so the same player instance survives later binds.
            if (audioView == null) {
                audioView = new QuestionAudioView(getContext());
                containerMaterial.addView(audioView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int padding = SizeUtils.dp2px(10);
                ViewPaddingUtils.setPadding(audioView, padding, 0, padding, 0);
            } else if (audioView.getParent() == null) {
                containerMaterial.addView(audioView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            audioView.setAudioInfo(new QuestionAudioView.AudioInfo(audioAccessory.url,
                    audioAccessory.duration));
        } else {
            // The field keeps the instance after removal so a later bind with audio can reuse it.
            if (audioView != null) {
                containerMaterial.removeView(audioView);
            }
        }
    }

    public UniUbbView getMaterialView() {
        return materialView;
    }

    public QuestionAudioView getAudioView() {
        return audioView;
    }

    @Override
    public void setFontSize(int fontSize) {
        // Skips quietly while the container field is still null; only children that implement
        // TextSizeAware are resized.
        if (containerMaterial != null) {
            for (int i = 0; i < containerMaterial.getChildCount(); i++) {
                View view = containerMaterial.getChildAt(i);
                if (view instanceof TextSizeAware) {
                    ((TextSizeAware) view).setFontSize(fontSize);
                }
            }
        }
    }
}
