/*
 * Shows the stored status of the in-class audio and network tests in two cells, and each cell
 * opens its test. Statuses are read from the local store on every resume. Audio results returned
 * as activity result codes are stored and shown. Each status is shown as a text and a color.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.it.R;

import unnamed.AppConfigManager;
import unnamed.Analytics;
import unnamed.Navigator;

public class InClassEnvironmentTestActivity extends BaseActivity {

	/**
	 * Type codes passed to the navigator so the test screen knows which test to run.
	 */
	public static int audioTestType = 1;
	public static int networkTestType = 2;

	/**
	 * Status values as kept in the local store: -1 unchecked, 0 abnormal, 1 normal.
	 */
	public static int statusUnchecked = -1;
	public static int statusAbnormal = 0;
	public static int statusNormal = 1;
	@ViewId(R.id.cell_in_class_audio_test)
	private ProfileItem audioTestCell;
	@ViewId(R.id.cell_in_class_network_test)
	private ProfileItem networkTestCell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.getInstance().onEvent(getActivity(), "fb_my_lecture_test_pageshow");
		bindCellClickListeners();
	}

	private void bindCellClickListeners() {
		audioTestCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.toAudioTest(getActivity(),audioTestType);
				Analytics.getInstance().onEvent(getActivity(), "fb_my_lecture_voice_test");
			}
		});

		networkTestCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.toNetworkTest(getActivity(),networkTestType);
				Analytics.getInstance().onEvent(getActivity(), "fb_my_lecture_network_test");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateCell(audioTestCell, AppConfigManager.getInstance().getLocalStore().getAudioTestStatus());
		updateCell(networkTestCell, AppConfigManager.getInstance().getLocalStore().getNetworkTestStatus());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, e.g. 0 on cancel, shows "unchecked" without changing the store.
		// Android calls onActivityResult before onResume, which then reloads both cells from the
		// store.
		int status = statusUnchecked;
		// result 2: audio test passed, result 1: audio test failed
		if (resultCode == 2) {
			AppConfigManager.getInstance().getLocalStore().setAudioTestStatus(statusNormal);
			status = statusNormal;
		} else if (resultCode == 1) {
			AppConfigManager.getInstance().getLocalStore().setAudioTestStatus(statusAbnormal);
			status = statusAbnormal;
		}

		updateCell(audioTestCell, status);
	}

	public String getStatusText(int status) {
		// Maps 1 to "normal", 0 to "abnormal" and anything else to "not checked".
		return statusNormal == status ? "正常" : (statusAbnormal == status ? "异常" : "未检测");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_in_class_environment_test;
	}

	private void updateCell(ProfileItem item, int status) {
		item.setDesc(getStatusText(status));
		// Normal uses the main color, abnormal red, and unchecked or unknown values light gray.
		if (statusNormal == status) {
			item.setDescColor(com.live.puzzle.R.color.main_color);
		} else if (statusAbnormal == status) {
			item.setDescColor(R.color.profile_desc_red);
		} else {
			item.setDescColor(com.live.puzzle.R.color.text_gray_light);
		}
	}

}
