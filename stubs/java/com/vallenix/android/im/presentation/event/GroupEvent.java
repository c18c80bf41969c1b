/*
 * Stand-in for the app's IM service (com.vallenix.android.im), which is not rebuilt here: group
 * events would come from the Tencent IM SDK, whose stand-in has no server, so none arrives.
 */
package com.vallenix.android.im.presentation.event;

import java.util.Observable;

/**
 * Passes the IM group changes that arrive on to the screens observing it; the argument of an
 * update is a {@link NotifyCmd}.
 */
public class GroupEvent extends Observable {
    private static final GroupEvent INSTANCE = new GroupEvent();

    public static GroupEvent getInstance() {
        return INSTANCE;
    }

    /** What changed in a group. */
    public enum NotifyType {
        ADD, UPDATE
    }

    /** A group change: its kind and the group's data. */
    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        public NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
