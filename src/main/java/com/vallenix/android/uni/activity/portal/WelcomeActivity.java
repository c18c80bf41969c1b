/*
 * Splash screen that shows either a plain welcome view or a cached advert before it moves on. A
 * launch that is not the task root finishes immediately. Each resume logs a start event. Launches
 * carrying the "reference" extra, and launches with no cached advert bitmap, wait one second.
 * Otherwise the advert appears with a two-step countdown of about two seconds. Pending handler
 * messages are cleared on pause. enterApp logs an end event, then opens home for a logged-in user
 * or the login route for everyone else.
 */
package com.vallenix.android.uni.activity.portal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.AdLauncherApi;

import java.util.List;

import unnamed.Router;
import unnamed.AppSession;
import unnamed.ImageCache;
import unnamed.AdLauncherManager;
import unnamed.HomeNavigator;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = WelcomeActivity.class.getName();

    /**
     * Holds whichever handler was created last, so that onPause can cancel its pending messages.
     */
    private Handler handler;

    @ViewId(R.id.welcome_default)
    private View defaultView;

    @ViewId(R.id.welcome_advert)
    private ImageView advertView;

    @ViewId(R.id.welcome_count_down)
    private ImageView countDownImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppSession.getInstance().logEvent("page.welcom.load.start");

        // Only the presence of "reference" matters. Its value is never read.
        boolean fromBackground = getIntent() != null && getIntent().hasExtra("reference");
        if (fromBackground) {
            startAfterDelay();
        } else {
            Bitmap advertBitmap = null;
            // Only the first advert is considered. Its bitmap must already be in ImageCache,
            // because nothing is downloaded here, and a cache miss falls back to the plain
            // one-second delay.
            List<AdLauncherApi.ApiResult.DatasEntity> adverts = AdLauncherManager.getInstance().getAdverts();
            if (adverts != null && adverts.size() > 0) {
                String advertUrl = adverts.get(0).getImageUrl();
                advertBitmap = ImageCache.getInstance().getBitmap(advertUrl);
            }
            if (advertBitmap == null) {
                startAfterDelay();
            } else {
                showAdvert(advertBitmap);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Clearing the messages stops the app from being entered while this screen is in the
            // background. The next onResume starts the whole timing over with a new handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void startAfterDelay() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                    if (msg.what == 1) {
                        enterApp();
                    }
                    return true;
            }
        });
        // Message 1 fires after 1000 ms and calls enterApp. Any other message is consumed with no
        // action.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void showAdvert(Bitmap advertBitmap) {
        defaultView.setVisibility(View.GONE);
        advertView.setImageBitmap(advertBitmap);
        advertView.setVisibility(View.VISIBLE);
        countDownImageView.setVisibility(View.VISIBLE);
        // Timeline: at 1s, message 1 swaps in the "1" countdown image and schedules message 0. At
        // 2s, message 0 enters the app.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                    if (msg.what == 1) {
                        countDownImageView.setImageResource(R.drawable.welcome_count_down_1);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        enterApp();
                    }
                    return true;
            }
        });
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void enterApp() {
        AppSession.getInstance().logEvent("page.welcom.load.end");
        // Only the login path finishes this activity. The home path leaves that to whatever
        // HomeNavigator does.
        if (AppSession.getInstance().isLogin()) {
            HomeNavigator.openHome(getActivity());
        } else {
            Router.getInstance().open(getActivity(), "/login_register");
            getActivity().finish();
        }
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected int getWindowBgResId() {
        return 0;
    }
}
