/*
 * Shows a tip page with a title and a description taken from the fragment arguments, plus a fixed
 * tip image. onCreate stores "title" and "desc" so that createView can set them right after
 * inflating, which relies on onCreate running first, as it does in the fragment lifecycle.
 * applyTheme then colours the container, title, description and image through the theme plugin.
 * Subclasses reach the description view through getDescView.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.it.R;

public class TextTipFragment extends FbFragment {

    private String title;
    private String desc;

    private View container;
    private TextView titleView;
    private TextView descView;
    private ImageView tipImage;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_tip, container, false);

        // Some ids come from a second R class; each must exist in fragment_text_tip, or
        // findViewById returns null.
        this.container = view.findViewById(com.live.puzzle.R.id.container);
        titleView = (TextView) view.findViewById(R.id.question_title);
        descView = (TextView) view.findViewById(com.live.puzzle.R.id.text_desc);
        tipImage = (ImageView) view.findViewById(R.id.image_tip);

        titleView.setText(title);
        descView.setText(desc);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields null, and TextView.setText shows null as empty text.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        desc = bundle.getString("desc");
    }

    /**
     * Returns null until createView has run.
     */
    protected TextView getDescView(){
        return descView;
    }
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().setBackground(container, R.color.bg_question);
        // setTextColor returns the plugin, so the title background is set in the same chained
        // statement.
        getThemePlugin().setTextColor(titleView, R.color.text_question_title).setBackground(titleView, R.color.bg_text_tip_title_default);
        getThemePlugin().setTextColor(descView, com.live.puzzle.R.color.text_content);
        getThemePlugin().setImageSource(tipImage, R.drawable.tip_chapter_sliding);
    }
}
