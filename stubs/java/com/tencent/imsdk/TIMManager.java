/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here, so no message or group event ever arrives and nothing is unread.
 */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the IM SDK. Hands out one conversation object per type and peer.
 */
public final class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }
}
