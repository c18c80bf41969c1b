/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here; what the server would push, a group's new message, is handed in by
 * the host (tests, the start command) through TIMManager.deliverGroupMessage.
 */
package com.tencent.imsdk;

import java.util.List;

/**
 * Gets the messages that arrive; returning true keeps them from the listeners after it.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
