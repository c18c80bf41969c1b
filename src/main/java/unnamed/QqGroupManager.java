package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Joins a QQ group through the QQ app, by the group's key.
 */
public class QqGroupManager {
    private static final QqGroupManager INSTANCE = new QqGroupManager();

    public static QqGroupManager getInstance() {
        return INSTANCE;
    }

    /** Opens QQ on the group's join page; without QQ on the device, says so. */
    public void joinQqGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.toast("未安装QQ或版本不支持");
        }
    }
}
