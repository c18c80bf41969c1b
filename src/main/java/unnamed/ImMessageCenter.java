package unnamed;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;

/**
 * Passes the IM messages that arrive on to the screens observing it; the argument of an update
 * is the message.
 */
public class ImMessageCenter extends Observable {
    private static final ImMessageCenter INSTANCE = new ImMessageCenter();

    private ImMessageCenter() {
        TIMManager.getInstance().addMessageListener(messages -> {
            for (TIMMessage message : messages) {
                setChanged();
                notifyObservers(message);
            }
            return false;
        });
    }

    public static ImMessageCenter getInstance() {
        return INSTANCE;
    }
}
