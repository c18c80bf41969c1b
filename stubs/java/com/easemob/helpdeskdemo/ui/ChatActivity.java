/*
 * Stand-in for the Easemob help desk (com.easemob.helpdeskdemo), which no registry serves under
 * these names: the help desk is not available here, so its chat screen only says so.
 */
package com.easemob.helpdeskdemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.easemob.helpdeskdemo.logic.EasemobLogic;

import java.io.Serializable;

/**
 * The help-desk chat screen. Here it tells the user the help desk is not available.
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(48, 48, 48, 48);
        messageView.setText("在线客服暂不可用");
        setContentView(messageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EasemobLogic.getInstance().setChatting(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EasemobLogic.getInstance().setChatting(false);
    }

    /**
     * What the chat is about, passed along when the chat is opened from a page.
     */
    public static class TrackInfo implements Serializable {
    }
}
