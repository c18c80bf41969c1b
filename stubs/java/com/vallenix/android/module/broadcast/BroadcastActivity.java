/*
 * Stand-in for the live-broadcast notice service (route /broadcast), which is not rebuilt here: a
 * plain screen for the phone number it is handed ("phone") where that number's live-broadcast
 * notices are turned on and off through the app server's /broadcast/{phone}, which stores them.
 */
package com.vallenix.android.module.broadcast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiUrls;
import unnamed.RequestParams;
import unnamed.RxApi;

@Route("/broadcast")
public class BroadcastActivity extends Activity {
    private CheckBox notices;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 96, 48, 48);
        TextView title = new TextView(this);
        title.setText("直播广播\n手机号：" + getIntent().getStringExtra("phone"));
        title.setTextSize(20);
        layout.addView(title);
        notices = new CheckBox(this);
        notices.setText("开播时短信提醒");
        notices.setEnabled(false);
        layout.addView(notices);
        messageView = new TextView(this);
        layout.addView(messageView);
        setContentView(layout);
        notices.setOnClickListener(v -> send(notices.isChecked()));
        send(null);
    }

    /** Loads the number's notices (on null) or turns them on or off, and shows what the server keeps. */
    private void send(Boolean on) {
        String url = ApiUrls.build("/broadcast/" + getIntent().getStringExtra("phone"));
        notices.setEnabled(false);
        new Thread(() -> {
            try {
                JsonObject state;
                if (on == null) {
                    state = RxApi.get(url, null, JsonObject.class);
                } else {
                    RequestParams form = new RequestParams();
                    form.addParam("on", on);
                    state = RxApi.request(url, form, JsonObject.class, true);
                }
                runOnUiThread(() -> {
                    notices.setChecked(state.get("on").getAsBoolean());
                    notices.setEnabled(true);
                    messageView.setText("");
                });
            } catch (Exception e) {
                runOnUiThread(() -> messageView.setText(e.getMessage()));
            }
        }).start();
    }
}
