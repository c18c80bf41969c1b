/*
 * Inflates a search-box layout and exposes its searchView child through getSearchView, so the
 * owner can attach listeners to it.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class LectureSearchBox extends FbLinearLayout {
    @ViewId(R.id.searchView)
    private View searchView;

    public LectureSearchBox(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation precedes injection so searchView can be found among the inflated children.
        inflater.inflate(R.layout.adapter_lecture_search_box, this, true);
        Injector.inject(this, this);
    }

    public View getSearchView() {
        return searchView;
    }
}
