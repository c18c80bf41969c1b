/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here; what the server would push, a group's new message, is handed in by
 * the host (tests, the start command) through TIMManager.deliverGroupMessage.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

/**
 * Message counts of a conversation.
 */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** The messages of the conversation not read yet. */
    public long getUnreadMessageNum() {
        return conversation.getUnread();
    }

    /** Marks every message of the conversation read. */
    public void setReadMessage() {
        conversation.read();
    }
}
