/*
 * Hosts the practice and exam history lists as two pages of a ViewPager, with the title bar's tabs
 * bound to that pager.
 */
package com.vallenix.android.uni.feature.exercise.history.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;

public class ExerciseHistoryActivity extends BaseActivity {

	@ViewId(R.id.title_bar)
	private TabBar titleBar;

	@ViewId(R.id.viewPager)
	private ViewPager viewPager;

	private PractiseHistoryFragment practiseFragment;
	private ExamHistoryFragment examFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.exercise_history_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPager();
	}

	private void initPager() {
		// Both fragments are created once here, and the same instance is returned each time the
		// pager asks for its page.
		practiseFragment = new PractiseHistoryFragment();
		examFragment = new ExamHistoryFragment();
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(final int position) {
				if (position == 0) {
					return practiseFragment;
				} else if (position == 1) {
					return examFragment;
				}
				return null;
			}

			@Override
			public int getCount() {
				// Two pages: position 0 is practice and 1 is exam; getItem returns null for any
				// other position.
				return 2;
			}

			@Nullable
			@Override
			public CharSequence getPageTitle(final int position) {
				return position == 0 ? "练习" : "试卷";
			}
		});
		// Binds the tabs to the pager once the adapter is in place.
		titleBar.setViewPager(viewPager);
	}
}
