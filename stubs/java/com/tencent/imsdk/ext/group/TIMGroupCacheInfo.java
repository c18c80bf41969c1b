/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves under these names:
 * there is no IM server here; what the server would push, a group's new message, is handed in by
 * the host (tests, the start command) through TIMManager.deliverGroupMessage.
 */
package com.tencent.imsdk.ext.group;

/**
 * A group as cached by the SDK, carried by group events.
 */
public class TIMGroupCacheInfo {
    private final TIMGroupDetailInfo groupInfo;

    TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }
}
