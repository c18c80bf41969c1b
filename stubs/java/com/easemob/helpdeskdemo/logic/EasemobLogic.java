/*
 * Stand-in for the Easemob help desk (com.easemob.helpdeskdemo), which no registry serves under
 * these names: the help desk is not available here, so its chat screen only says so.
 */
package com.easemob.helpdeskdemo.logic;

/**
 * Help-desk state shared by the app: whether the chat screen is open.
 */
public final class EasemobLogic {
    private static final EasemobLogic INSTANCE = new EasemobLogic();

    private boolean chatting;

    private EasemobLogic() {
    }

    public static EasemobLogic getInstance() {
        return INSTANCE;
    }

    /**
     * True while the chat screen is in the foreground.
     */
    public boolean isChatting() {
        return chatting;
    }

    public void setChatting(boolean chatting) {
        this.chatting = chatting;
    }
}
