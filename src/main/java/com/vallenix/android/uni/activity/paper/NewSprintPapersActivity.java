/*
 * Shows the papers of one sprint menu entry, decoded from the "sprint" intent extra. The activity
 * holds a single page with one `SprintPapersFragment`. If decoding fails, the error is logged and
 * the activity closes without building any views.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.protal.SprintMenuItem;

import unnamed.Logger;
import unnamed.GsonHolder;
import unnamed.JsonDecodeException;

@Route("/{coursePrefix}/paper/sprint")
public class NewSprintPapersActivity extends BaseCourseActivity {

    @ViewId(R.id.title_bar)
    private TitleBar titleBar;

    @ViewId(R.id.pager)
    private ViewPager viewPager;

    private SprintMenuItem sprintItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            sprintItem = GsonHolder.fromJson(getIntent().getStringExtra("sprint"), SprintMenuItem.class);
        } catch (JsonDecodeException e) {
            Logger.logError(this, e);
            // Returns right after `finish()` so that `initViews` never reads a null `sprintItem`.
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        titleBar.setTitleText(sprintItem.getName());
        viewPager.setAdapter(new SprintPagerAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paper_activity_sprint_papers;
    }


    /**
     * Has exactly one page, so `getItem` is only asked for position 0. It gets a fresh fragment
     * whose arguments carry the sprint's type and id.
     */
    class SprintPagerAdapter extends FragmentPagerAdapter {

        public SprintPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            SprintPapersFragment sprintPapersFragment = new SprintPapersFragment();
            sprintPapersFragment.setArguments(SprintPapersFragment.newArguments(sprintItem.getType(), sprintItem.getId()));
            return sprintPapersFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
