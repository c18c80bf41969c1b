/*
 * Shows the download menu routed at /download/list and opens the lecture, material or group file
 * screen for the row that is tapped.
 */
package com.vallenix.android.uni.activity.profile;

import android.view.View;

import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;

import unnamed.Navigator;

@Route("/download/list")
public class DownloadListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_list;
    }

    @OnClick
    public void onClick(View view) {
        // The generated binding routes clicks from the three rows here; any other id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.download_lecture:
                Navigator.openLecture(this);
                break;
            case R.id.download_material:
                Navigator.openMaterial(this);
                break;
            case R.id.download_group_file:
                Navigator.openGroupFile(this);
                break;
        }
    }
}
