/*
 * A popup tip that shows one image resource, whose id is passed through newInstance. The root view
 * created in innerCreateView is what getContentView returns, so the base class can attach its tap
 * handler there. That is why rootView must be set before onActivityCreated runs.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.it.R;

public class PopupImageTipFragment extends PopupTipFragment {
    private View rootView;
    private ImageView imageView;

    public static PopupImageTipFragment newInstance(int imageId) {
        PopupImageTipFragment fragment = new PopupImageTipFragment();
        Bundle args = new Bundle();
        args.putInt("imageId", imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as the content view that the base class makes tappable.
        rootView = inflater.inflate(R.layout.fragment_image_tip, container, false);
        imageView = (ImageView) rootView.findViewById(com.live.puzzle.R.id.image);
        // The image id is applied while the view is being built, so the tip shows its image on
        // first layout.
        int imageId = getArguments().getInt("imageId");
        imageView.setImageResource(imageId);

        return rootView;
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
