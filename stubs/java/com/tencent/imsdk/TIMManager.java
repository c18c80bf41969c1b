/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here; what the server would push, a group's new message, is handed in by
 * the host (tests, the start command) through TIMManager.deliverGroupMessage.
 */
package com.tencent.imsdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the IM SDK. Hands out one conversation object per type and peer, and passes new
 * messages to the message listeners.
 */
public final class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();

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

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * A new message in a group, as the IM server would push it: the group's conversation counts
     * it unread and the message listeners get it.
     */
    public void deliverGroupMessage(String groupId) {
        TIMConversation conversation = getConversation(TIMConversationType.Group, groupId);
        conversation.received();
        List<TIMMessage> messages = Collections.singletonList(new TIMMessage(conversation));
        for (TIMMessageListener listener : listeners) {
            if (listener.onNewMessages(messages)) {
                break;
            }
        }
    }
}
