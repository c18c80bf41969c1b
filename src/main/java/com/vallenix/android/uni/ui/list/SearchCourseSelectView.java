/*
 * A horizontal row of single-choice course options for search. setCourses rebuilds one
 * CheckedTextView per course inside the injected SingleCheckLinearLayout, and tags each option
 * with its array position. When the container reports a check change, the listener reads that tag
 * back and forwards it to the Delegate's onOptionSelected.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.activity.list.SearchActivity;
import com.vallenix.android.uni.ui.SingleCheckLinearLayout;
import com.live.puzzle.R;

public class SearchCourseSelectView extends LinearLayout{

    private Delegate delegate;

    @ViewId(R.id.container)
    private SingleCheckLinearLayout container;

    public SearchCourseSelectView(Context context, Delegate delegate) {
        super(context);
        // attach calls back into setDelegate, which stores the delegate in the field that the
        // check listener reads when an event arrives.
        delegate.attach(this);
        setup();
    }

    private void setup() {
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);
        // attachToRoot is true, so the inflated children become children of this view, which
        // Injector then scans to fill the container field.
        LayoutInflater.from(getContext()).inflate(com.vallenix.android.it.R.layout.list_view_search_course_select, this, true);
        Injector.inject(this, this);
        setFadingEdgeLength(0);
        container.setOnCheckStateChangeListener(new SingleCheckLinearLayout.OnCheckStateChangeListener() {

            @Override
            public void onCheckStateChange(View v) {
                // The tag is the position set in createOptionView, so the delegate receives the
                // option's index in the courses array.
                int courseIndex = (Integer) v.getTag();
                delegate.onOptionSelected(courseIndex);
            }
        });
    }

    public void setCourses(SearchActivity.SearchCourseEntry[] courses, int selectIndex) {
        container.removeAllViews();
        for(int i = 0; i < courses.length; i++){
            container.addView(createOptionView(courses[i], i, courses.length));
        }
        // Options were added in array order, so selectIndex uses the same numbering as their tags.
        container.setChecked(selectIndex);
    }

    private CheckedTextView createOptionView(SearchActivity.SearchCourseEntry course, int position, int count){
        CheckedTextView ctv = new CheckedTextView(getContext());
        ctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_large));
        ctv.setTextColor(getContext().getResources().getColorStateList(com.vallenix.android.it.R.color.selector_search_course));
        String name = course.getCourseName();
        // Names longer than four characters are cut to four plus "...", so "Mathematics" shows as
        // "Math...".
        ctv.setText(name.length() > 4 ? name.substring(0, 4) + "..." : name);
        // The first option gets the left shape, the last gets the right shape and the rest get the
        // middle one. With three courses that gives left, middle, right. With one course, position
        // 0 is tested first, so it gets left.
        ctv.setBackgroundResource(
                position == 0 ? com.vallenix.android.it.R.drawable.selector_option_btn_left :
                        (position == count - 1 ? com.vallenix.android.it.R.drawable.selector_option_btn_right :
                         com.vallenix.android.it.R.drawable.selector_option_btn_middle));
        ctv.setGravity(Gravity.CENTER);
        ctv.setTag(position);
        // setTextAlignment exists only from API 17, so older devices rely on the gravity set
        // above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ctv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        // Every option has weight 1, so the options split the leftover width evenly.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        param.gravity = Gravity.CENTER;
        ctv.setLayoutParams(param);
        return ctv;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class Delegate {

        public void attach(SearchCourseSelectView v){
            v.setDelegate(this);
        }

        public abstract void onOptionSelected(int position);
    }
}
