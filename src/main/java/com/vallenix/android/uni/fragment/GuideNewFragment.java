/*
 * Shows a full-screen guide overlay whose content layout id comes from the arguments. A tap
 * anywhere on the container, or the back key, dismisses it. Dismissal unregisters the back
 * listener, removes every fragment of this class from the activity and reports the close to
 * GuideUtils.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.GuideUtils;

public class GuideNewFragment extends BaseFragment {
    /**
     * The argument key for the content layout id.
     */
    private static String contentLayoutKey = "content.layout.id";
    private int contentLayoutId;
    private FbActivity.OnBackPressedListener backPressListener;


    @ViewId(R.id.guide_new_container)
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, the id stays 0 and the container is left empty.
            contentLayoutId = bundle.getInt(contentLayoutKey);
        }
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_new_container, null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        if (contentLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(contentLayoutId, container);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });

        // Any back press while the guide is shown dismisses it and returns true.
        backPressListener = new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                dismissGuide();
                return true;
            }
        };
        fbActivity.addOnBackPressedListener(backPressListener);
    }

    private void dismissGuide() {
        // Unregistered first so the activity stops routing back presses to a guide that is being
        // removed.
        fbActivity.removeOnBackPressedListener(backPressListener);
        fbActivity.removeFragment(GuideNewFragment.class);

        GuideUtils.onGuideClosed(getActivity());
    }
}
