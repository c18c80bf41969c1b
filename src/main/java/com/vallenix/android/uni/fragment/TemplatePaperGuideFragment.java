/*
 * Builds one page of a guide that adds a download button to the GuideFragment page. newInstance
 * packs the four resource ids into the arguments, and setListener must be called before the user
 * taps. setupViews wires the download button, and the updateButtons override drives the next
 * button from the "next" argument: a zero id hides it, and any other id sets its text. Both taps
 * go to the same PaperGuideListener, so the hosting screen decides what next and download do.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;

public class TemplatePaperGuideFragment extends GuideFragment {

    /**
     * Pass 0 as nextResId to leave the page without a next button. updateButtons reads this id
     * back from the arguments under the "next" key.
     */
    public static TemplatePaperGuideFragment newInstance(int backgroundResId,
            int titleResId, int descResId, int nextResId) {
        TemplatePaperGuideFragment fragment = new TemplatePaperGuideFragment();
        fragment.setArguments(createArguments(backgroundResId,
                titleResId, descResId, nextResId));
        return fragment;
    }

    /**
     * The whole group takes the download tap, not just a child view.
     */
    @ViewId(R.id.download_paper_btn)
    private ViewGroup downloadPaperBtn;

    private PaperGuideListener paperGuideListener;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_paper_guide, container, false);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        downloadPaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paperGuideListener.onDownloadClick();
            }
        });
    }

    @Override
    protected void updateButtons() {
        int nextResId = getArguments().getInt("next");
        // For example, newInstance(bg, t, d, 0) gives hasNext false, so the button is GONE and
        // setText is skipped, since 0 is never a valid resource id.
        boolean hasNext = nextResId != 0;
        nextView.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        if (hasNext) {
            nextView.setText(nextResId);
        }
        // The listener is set whether or not the button is shown; a GONE view receives no taps.
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paperGuideListener.onNextClick();
            }
        });
    }

    /**
     * The host implements this and passes it to setListener; each button calls exactly one method.
     */
    public interface PaperGuideListener {

        public void onNextClick();

        public void onDownloadClick();
    }

    /**
     * Returns this so it can be chained after newInstance. It must be called before any click,
     * because both click handlers use the listener without a null check.
     */
    public TemplatePaperGuideFragment setListener(PaperGuideListener listener) {
        this.paperGuideListener = listener;
        return this;
    }
}
