package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookies of the app's requests: the session cookie "sess", whose value is the signed-in
 * user's token, sent to the app's hosts. The session comes from sign-in, so cookies that the
 * server sets are not kept.
 */
public class CookieManager implements CookieJar {
    private static final CookieManager INSTANCE = new CookieManager();

    /** The instance. */
    public static CookieManager getInstance() {
        return INSTANCE;
    }

    /** The session cookies for the API host; empty when nobody is signed in. */
    public List<Cookie> getApiHostCookies() {
        return cookiesFor(hostName(ApiHostConfig.getHost()));
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String host = url.host();
        if (host.equals(hostName(ApiHostConfig.getHost())) || host.equals(hostName(TikuHostConfig.getHost()))) {
            return cookiesFor(host);
        }
        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }

    private static List<Cookie> cookiesFor(String host) {
        String token = AccountManager.getInstance().getToken();
        List<Cookie> cookies = new ArrayList<>();
        if (token != null) {
            cookies.add(new Cookie.Builder().name("sess").value(token).hostOnlyDomain(host).path("/").build());
        }
        return cookies;
    }

    /** "host" of "host:port". */
    private static String hostName(String hostAndPort) {
        int colon = hostAndPort.lastIndexOf(':');
        return colon < 0 ? hostAndPort : hostAndPort.substring(0, colon);
    }
}
