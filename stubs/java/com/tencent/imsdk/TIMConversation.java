/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here; what the server would push, a group's new message, is handed in by
 * the host (tests, the start command) through TIMManager.deliverGroupMessage.
 */
package com.tencent.imsdk;

/**
 * A conversation with one peer (a user or a group id).
 */
public class TIMConversation {
    private final String peer;
    private long unread;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    synchronized void received() {
        unread++;
    }

    /** The messages not read yet (what TIMConversationExt tells). */
    public synchronized long getUnread() {
        return unread;
    }

    /** Marks every message read (what TIMConversationExt does). */
    public synchronized void read() {
        unread = 0;
    }
}
