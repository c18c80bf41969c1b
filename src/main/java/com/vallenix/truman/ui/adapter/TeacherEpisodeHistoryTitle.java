/*
 * A header row for the teacher's episode history. init inflates its layout into itself and runs
 * the injector; there is no bind method, so all content comes from the layout.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class TeacherEpisodeHistoryTitle extends FbLinearLayout {

    public TeacherEpisodeHistoryTitle(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.adapter_lecture_teacher_history_title, this, true);
        Injector.inject(this, this);

    }
}
