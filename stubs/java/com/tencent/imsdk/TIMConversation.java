/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here, so no message or group event ever arrives and nothing is unread.
 */
package com.tencent.imsdk;

/**
 * A conversation with one peer (a user or a group id).
 */
public class TIMConversation {
    private final String peer;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }
}
