/*
 * Stand-in for the app's IM group screens (com.vallenix.android.im), which are not rebuilt here:
 * the files shared in a class group, with no IM server behind it (see the Tencent IM SDK stand-in).
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The study files of a class group (titled by the lecture's name), or without a group the files
 * downloaded from the user's groups; without an IM server there are none.
 */
public class GroupFileListActivity extends Activity {
    private static final String EXTRA_GROUP = "group.id";
    private static final String EXTRA_TAG = "file.tag";

    public static void launch(Activity activity, String groupId, long lectureId, String kePrefix, String fileTag) {
        activity.startActivity(new Intent(activity, GroupFileListActivity.class)
                .putExtra(EXTRA_GROUP, groupId)
                .putExtra(EXTRA_TAG, fileTag));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        String group = getIntent().getStringExtra(EXTRA_GROUP);
        view.setText(group == null ? "已下载的群文件\n暂无文件"
                : getIntent().getStringExtra(EXTRA_TAG) + " 学习资料（班群 " + group + "）\n暂无文件");
        setContentView(view);
    }
}
