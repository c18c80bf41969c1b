/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here, so no message or group event ever arrives and nothing is unread.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

/**
 * Message counts of a conversation.
 */
public class TIMConversationExt {
    public TIMConversationExt(TIMConversation conversation) {
    }

    /**
     * Unread messages of the conversation given. Without an IM server no message arrives, so this is
     * always 0.
     */
    public long getUnreadMessageNum() {
        return 0;
    }
}
