/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here, so no message or group event ever arrives and nothing is unread.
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
