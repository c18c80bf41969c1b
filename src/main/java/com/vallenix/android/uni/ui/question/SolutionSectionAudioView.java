/*
 * Shows a solution section made of a title label, a tip icon and an embedded SolutionAudioView,
 * all from one inflated layout. init builds and wires the views, applyTheme colours them, and
 * callers reach the player through getAudioView.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.loaddata.MediaTipFragment;

import unnamed.TextSizeAware;

public class SolutionSectionAudioView extends FbLinearLayout implements TextSizeAware {
    @ViewId(R.id.label_title)
    private TextView labelView;

    @ViewId(R.id.image_tip)
    private ImageView tipView;


    @ViewId(R.id.solution_audio_view)
    private SolutionAudioView audioView;

    public SolutionSectionAudioView(Context context) {
        super(context);
    }

    public SolutionSectionAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.view_solution_section_audio, this, true);

        // Runs after the inflate so the views named by the @ViewId fields exist when they are
        // bound; the tip listener below dereferences tipView and needs this done first.
        Injector.inject(this, this);
        // Tapping the tip icon opens MediaTipFragment as a dialog through the host activity's
        // context delegate, so this view must sit inside an FbActivity or the cast fails.
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FbActivity) getContext()).getContextDelegate().showDialog(MediaTipFragment.class);
            }
        });
    }

    public SolutionAudioView getAudioView() {
        return audioView;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyTextColor(labelView, R.color.text_solution_section_label);
        getThemePlugin().applyImageSource(tipView, R.drawable.selector_icon_media_tip);
    }

    @Override
    public void setTextSize(int textSize) {
        // Only the audio view is resized; the title label keeps its size.
        audioView.setTextSize(textSize);
    }
}
