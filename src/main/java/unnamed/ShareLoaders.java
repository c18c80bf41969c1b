package unnamed;

import com.vallenix.android.module.share.ShareInfo;

import java.util.concurrent.Callable;

/**
 * Makes share loaders.
 */
public class ShareLoaders {

    /** The loader of a share target type: it gets the share info from the callable. */
    public static ShareBase.Loader load(Callable<ShareInfo> callable, int type) {
        return callable::call;
    }
}
