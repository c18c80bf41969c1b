package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.im.timchat.ui.ChatActivity;

/**
 * Opens the IM chats of the user's class groups.
 */
public class ImGroupManager {
    private static final ImGroupManager INSTANCE = new ImGroupManager();

    public static ImGroupManager getInstance() {
        return INSTANCE;
    }

    /** Opens the chat with a peer (type 1: a group) over the current screen. */
    public void startChat(int type, String peer) {
        Activity activity = AppSession.getInstance().getCurrentActivity();
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_TYPE, type)
                .putExtra(ChatActivity.EXTRA_PEER, peer));
    }
}
