package com.vallenix.truman.fragment;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The lectures the user hid in one lecture course; a swipe offers to show one again.
 */
public class LectureHiddenFragment extends LectureMyFragment {

    public static LectureHiddenFragment newInstance(String kePrefix) {
        LectureHiddenFragment fragment = new LectureHiddenFragment();
        fragment.setArguments(newArguments(kePrefix, null));
        return fragment;
    }

    @Override
    protected boolean isHiddenList() {
        return true;
    }

    @Override
    protected View createFooter(LayoutInflater inflater) {
        return null;
    }
}
