package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the clipboard.
 */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /** Copies the phone number so the user can dial or paste it, and says so. */
    public static void handlePhoneNumber(Context context, String phoneNumber) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("phone", phoneNumber));
        ToastUtils2.toast(context, "电话号码已复制");
    }
}
