package unnamed;

import com.vallenix.android.module.share.ShareInfo;

/**
 * What a share needs before it is sent.
 */
public class ShareBase {

    /** Loads what is shared to a target type; called off the main thread. */
    public interface Loader {
        ShareInfo load() throws Exception;
    }
}
