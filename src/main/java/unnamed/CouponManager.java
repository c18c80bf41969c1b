package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

/**
 * The coupon pop-up of home: the oldest coupon granted to the user that they have not been shown
 * yet (GET /user/coupon), shown once; the server is told when it was shown.
 */
public class CouponManager {
    private static final String TAG = "CouponManager";
    private static final CouponManager INSTANCE = new CouponManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    /** Given a coupon not shown yet; answers whether it was shown. */
    public interface CouponCallback {
        boolean onCoupon(Coupon coupon);
    }

    public static CouponManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the coupon to show in the background; when there is one, calls the callback on the
     * main thread and, if it was shown, tells the server (POST /user/coupon/{id}/shown).
     */
    public void loadCoupon(CouponCallback callback) {
        new Thread(() -> {
            Coupon coupon;
            try {
                coupon = RxApi.get(ApiUrls.build("/user/coupon"), null, Coupon.class);
            } catch (ApiException | NetworkException e) {
                Log.w(TAG, "coupon not loaded", e);
                return;
            }
            if (coupon == null || coupon.id == 0) {
                return;
            }
            main.post(() -> {
                if (callback.onCoupon(coupon)) {
                    new Thread(() -> markShown(coupon), "coupon-shown").start();
                }
            });
        }, "coupon").start();
    }

    /** Shows the coupon on the home screen, unless that screen is closing. */
    public void showCoupon(Context context, HomeContext homeContext, Coupon coupon) {
        Activity activity = homeContext.getActivity();
        if (!(context instanceof FbActivity) || activity == null || activity.isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", coupon.title);
        args.putString("desc", coupon.desc);
        ((FbActivity) context).getContextDelegate().showDialog(CouponDialog.class, args);
    }

    private static void markShown(Coupon coupon) {
        try {
            RequestParams params = new RequestParams();
            params.addParam("id", coupon.id);
            RxApi.request(ApiUrls.build("/user/coupon/" + coupon.id + "/shown"), params, Object.class, true);
        } catch (ApiException | NetworkException e) {
            Log.w(TAG, "coupon " + coupon.id + " not marked shown", e);
        }
    }

    /** A coupon: its title (e.g. 满100减20) and what it applies to. */
    public static class Coupon extends BaseData {
        private int id;
        private String title;
        private String desc;
    }

    /** Tells the user of the coupon received. */
    public static class CouponDialog extends FbAlertDialogFragment {
        @Override
        protected String getTitle() {
            return "恭喜获得优惠券";
        }

        @Override
        protected CharSequence getMessage() {
            return getArguments().getString("title") + "\n" + getArguments().getString("desc");
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return "知道了";
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return null;
        }
    }
}
