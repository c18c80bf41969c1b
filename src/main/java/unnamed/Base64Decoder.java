package unnamed;

import android.util.Base64;

/**
 * Decodes Base64 text, e.g. an image the server sends inline; the flags are those of
 * {@link Base64} (0 for the default alphabet).
 */
public class Base64Decoder {

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
