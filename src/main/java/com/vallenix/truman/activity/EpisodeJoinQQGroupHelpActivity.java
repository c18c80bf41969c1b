/*
 * Shows help for joining a QQ group, including the group number row only when the "qq.number"
 * intent extra holds a value.
 */
package com.vallenix.truman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;

import unnamed.StringUtils2;

public class EpisodeJoinQQGroupHelpActivity extends BaseActivity {

    @ViewId(R.id.title_join_qq_group_help)
    TextView joinQQGroupHelpTitle;

    @ViewId(R.id.qq_group_number_container)
    View qqNumberContainer;

    @ViewId(R.id.qq_group_number)
    TextView qqNumberView;

    String qqNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Renders the title bold through its paint rather than through a bold typeface.
        joinQQGroupHelpTitle.getPaint().setFakeBoldText(true);
        qqNumber = getIntent().getStringExtra("qq.number");
        // When StringUtils2.isEmpty reports the extra as empty, the whole number row is hidden.
        if (StringUtils2.isEmpty(qqNumber)) {
            qqNumberContainer.setVisibility(View.GONE);
        } else {
            qqNumberContainer.setVisibility(View.VISIBLE);
            qqNumberView.setText(qqNumber);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_episode_join_qq_group_help;
    }
}
