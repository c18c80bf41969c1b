/*
 * Opens a screen that shows NotificationsFragment in its container, passing it an unread flag set
 * to true.
 */
package com.vallenix.android.moment.list;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.homepage.notification.NotificationsFragment;
import com.vallenix.android.router.annotation.Route;

import unnamed.R;

@Route("/moment/notification/list")
public class NotificationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation, because a restored fragment manager re-adds the saved
        // fragment itself and adding again would create a duplicate.
        if (savedInstanceState == null) {
            NotificationsFragment fragment = new NotificationsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("unread", true);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, NotificationsFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_notifications_activity;
    }
}
