package unnamed;

import android.app.Activity;

import com.vallenix.android.common.ubb.UbbSelectorPair;

/**
 * The text selection of the question screen in front: its handles are dismissed while the page
 * scrolls (the selection is kept), and it is reset (dropped) when the text is laid out anew or a
 * panel opens over the question.
 */
public class QuestionDataManager {
    private static final QuestionDataManager INSTANCE = new QuestionDataManager();

    public static QuestionDataManager getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        UbbSelectorPair pair = currentPair();
        if (pair != null) {
            pair.setSelectorVisible(false);
        }
    }

    public void reset() {
        UbbSelectorPair pair = currentPair();
        if (pair != null) {
            pair.hideSelector();
        }
    }

    private static UbbSelectorPair currentPair() {
        Activity activity = AppDelegate.getInstance() == null ? null : AppDelegate.getInstance().getCurrentActivity();
        return activity == null ? null : UbbSelectorPair.getInstance(activity);
    }
}
