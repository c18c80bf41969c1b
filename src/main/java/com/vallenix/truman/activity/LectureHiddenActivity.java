/*
 * Hosts a single LectureHiddenFragment for one course prefix and titles the screen with the course
 * short name. Both values come from the intent extras kePrefix and keCourseShortName; if either is
 * empty, the screen shows an illegal-call toast and finishes. The fragment is looked up by its
 * class-name tag first, so a restored instance is reused instead of a second one being added.
 */
package com.vallenix.truman.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.truman.fragment.LectureHiddenFragment;
import com.live.puzzle.R;

import unnamed.ToastUtils2;
import unnamed.StringUtils2;

public class LectureHiddenActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    private String kePrefix;
    private String courseShortName;

    private LectureHiddenFragment hiddenFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasValidArguments()) {
            ToastUtils2.toast(getString(R.string.illegal_call));
            finish();
        } else {
            titleBar.setTitle(String.format("隐藏课程-%s", courseShortName));
            hiddenFragment = (LectureHiddenFragment) getSupportFragmentManager()
                    .findFragmentByTag(LectureHiddenFragment.class.getName());
            if (hiddenFragment == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                hiddenFragment = LectureHiddenFragment.newInstance(kePrefix);
                transaction.add(R.id.content_container, hiddenFragment, LectureHiddenFragment.class.getName());
                // commitAllowingStateLoss lets the add go through even after instance state has
                // been saved.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private boolean hasValidArguments() {
        // Besides checking, this fills kePrefix and courseShortName, which onCreate then uses.
        kePrefix = getIntent().getStringExtra("kePrefix");
        courseShortName = getIntent().getStringExtra("keCourseShortName");
        return !StringUtils2.isEmpty(kePrefix) && !StringUtils2.isEmpty(courseShortName);
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_lecture_hidden;
    }
}
