/*
 * Stand-in for the app's IM group screens (com.vallenix.android.im), which are not rebuilt here:
 * the chat of a class group, with no IM server behind it (see the Tencent IM SDK stand-in).
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * The chat with a peer (a class group): shows whom it is with; opening it reads the group's
 * messages (with no IM server, none is shown).
 */
public class ChatActivity extends Activity {
    public static final String EXTRA_TYPE = "chat.type";
    public static final String EXTRA_PEER = "chat.peer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("班群 " + getIntent().getStringExtra(EXTRA_PEER) + "\n暂无消息");
        setContentView(view);
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group,
                getIntent().getStringExtra(EXTRA_PEER))).setReadMessage();
    }
}
