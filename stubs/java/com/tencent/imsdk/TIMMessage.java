/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here; what the server would push, a group's new message, is handed in by
 * the host (tests, the start command) through TIMManager.deliverGroupMessage.
 */
package com.tencent.imsdk;

/**
 * A message received in a conversation.
 */
public class TIMMessage {
    private final TIMConversation conversation;

    TIMMessage(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
