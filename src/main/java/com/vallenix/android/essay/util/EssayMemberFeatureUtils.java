package com.vallenix.android.essay.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.it.R;

import unnamed.FeatureManager;
import unnamed.HomeContext;
import unnamed.Router;

/**
 * The essay (申论) membership on home: the essay card's member status line says whether the user
 * is an essay member, as the server tells it, and offers a non-member the member center.
 */
public class EssayMemberFeatureUtils {
    /** The member type of essay membership. */
    public static final int MEMBER_TYPE = 2;

    /**
     * Loads the user's memberships from the server and shows the essay member status on the home
     * screen's essay card, if it is there.
     */
    public static void addMemberStatus(FbActivity activity, HomeContext homeContext) {
        FeatureManager.getInstance().refresh(() -> {
            Activity home = homeContext == null ? activity : homeContext.getActivity();
            TextView statusView = home == null ? null : home.findViewById(R.id.essay_member_status);
            if (statusView == null) {
                return;
            }
            boolean member = FeatureManager.getInstance().isMember(MEMBER_TYPE);
            statusView.setText(member ? "申论会员" : "开通申论会员");
            statusView.setOnClickListener(member ? null
                    : v -> Router.getInstance().open(activity, "/shenlun/member/center"));
            statusView.setVisibility(View.VISIBLE);
        }, true);
    }
}
