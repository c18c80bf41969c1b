package unnamed;

import com.vallenix.android.common.activity.FbActivity;

/**
 * The links of the app's pages and banners by kind: "ke://lectures/{id}" (a lecture),
 * "ke://lectureSet/{id}" (a lecture set), "ke://more", "ke://dismiss", "ke://account" (the user's
 * account page), and web links. {@link WebRouter} hands each kind to its hook of a callback.
 */
public class RouteHandler {
    static final String LECTURE = "ke://lectures/";
    static final String LECTURE_SET = "ke://lectureSet/";
    static final String MORE = "ke://more";
    static final String DISMISS = "ke://dismiss";
    static final String ACCOUNT = "ke://account";

    /**
     * The hooks of a screen for each kind of link. A web link opens the in-app browser; the other
     * kinds are the screen's to act on and do nothing unless overridden.
     */
    public static class ActivityCallback {
        protected final FbActivity activity;

        public ActivityCallback(FbActivity activity) {
            this.activity = activity;
        }

        public void onLectureUrl(String url) {
        }

        public void onLectureSetUrl(String url) {
        }

        public void onMoreUrl(String url) {
        }

        public void onDismissUrl(String url) {
        }

        public void onAccountUrl(String url) {
        }

        public void onWebUrl(String url) {
            WebRouter.openBrowser(activity, url);
        }
    }

    /** The id that follows the prefix in a link, e.g. 12 of "ke://lectures/12"; 0 when there is none. */
    public static long parseId(String prefix, String url) {
        if (url == null || !url.startsWith(prefix)) {
            return 0;
        }
        String rest = url.substring(prefix.length());
        int end = 0;
        while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(rest.substring(0, end));
    }

    /** Hands a ke:// link to its hook; false for a link of no kind known here. */
    static boolean dispatch(String url, ActivityCallback callback) {
        if (url.startsWith(LECTURE)) {
            callback.onLectureUrl(url);
        } else if (url.startsWith(LECTURE_SET)) {
            callback.onLectureSetUrl(url);
        } else if (url.startsWith(MORE)) {
            callback.onMoreUrl(url);
        } else if (url.startsWith(DISMISS)) {
            callback.onDismissUrl(url);
        } else if (url.startsWith(ACCOUNT)) {
            callback.onAccountUrl(url);
        } else {
            return false;
        }
        return true;
    }
}
