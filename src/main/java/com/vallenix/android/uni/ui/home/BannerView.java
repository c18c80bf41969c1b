/*
 * Shows a closable banner carousel. refresh asks BannerManager for banners sized to the current
 * width, passes their image URLs to the ImageCycleView, and shows or hides the container. Image
 * clicks log an event for the first four positions and send the banner URL to a WebRouter. The
 * router's callbacks open a lecture directly or forward to the BannerListener. Closing records the
 * choice in the UI config, and every later refresh keeps the banner hidden.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.BannerApi;
import com.vallenix.android.uni.feature.xiaomiPush.notify.HandleXiaomiMessageReceiver;
import com.vallenix.android.uni.ui.image.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapLoader;
import unnamed.AppConfigManager;
import unnamed.ImageManager;
import unnamed.Analytics;
import unnamed.BannerManager;
import unnamed.AccountManager3;
import unnamed.WebRouter;
import unnamed.RouteHandler;
import unnamed.StringUtils2;

public class BannerView extends FbLinearLayout {
    public interface BannerListener {
        void onMoreClick();

        void onLectureSetClick(long lectureSetId);

        void onUrlClick(String url);

        void onDismiss();
    }

    /**
     * Stands in for a null listener so the route callbacks can call it without checks.
     */
    private static BannerListener EMPTY_LISTENER = new BannerListener() {
        @Override
        public void onLectureSetClick(long lectureSetId) {

        }

        @Override
        public void onMoreClick() {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onUrlClick(String url) {

        }
    };

    private View bannerContainer;
    private ImageCycleView cycleView;
    private ImageView mkdsGateView;
    private BannerListener listener;
    private WebRouter clickHandler;
    private String clickUrl;

    private List<BannerApi.Banner> banners;

    public BannerView(Context context) {
        this(context, null);
    }

    /**
     * A null listener is replaced by EMPTY_LISTENER.
     */
    public BannerView(Context context, BannerListener listener) {
        super(context);
        if (listener == null) {
            this.listener = EMPTY_LISTENER;
            return;
        }
        this.listener = listener;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.view_home_banner, this, true);
        bannerContainer = findViewById(R.id.banner_container);
        cycleView = (ImageCycleView) findViewById(R.id.banner_cycle_image);
        View closeView = findViewById(R.id.banner_close);
        mkdsGateView = (ImageView) findViewById(R.id.home_mkds_gate);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfigManager.getInstance().getUiConfig().closeBanner();
                hide();
                Analytics.getInstance().trackEvent(getContext(), "fb_banner_close");
            }
        });
        // The callbacks read the listener field when a route fires, not when the router is built.
        // The cast needs the view to be created with an FbActivity context; any other context
        // throws ClassCastException.
        clickHandler = WebRouter.create(new RouteHandler.ActivityCallback((FbActivity) getContext()) {
            @Override
            public void onLectureUrl(String url) {
                // The numeric id is read from the part of the URL after the given prefix.
                long lectureId = RouteHandler.parseId("ke://lectures/", url);
                HandleXiaomiMessageReceiver.openLecture(BannerView.this.getContext(), lectureId, true, "banner");
            }

            @Override
            public void onLectureSetUrl(String url) {
                long lectureSetId = RouteHandler.parseId("ke://lectureSet/", url);
                listener.onLectureSetClick(lectureSetId);
            }

            @Override
            public void onMoreUrl(String url) {
                listener.onMoreClick();
            }

            @Override
            public void onDismissUrl(String url) {
                listener.onDismiss();
            }

            @Override
            public void onAccountUrl(String url) {
                // The account route ignores its own URL and forwards the account manager's custom
                // URL, only when that is non-empty.
                String url1 = AccountManager3.getInstance().getCustomUrl();
                if (!StringUtils2.isEmpty(url1))
                    listener.onUrlClick(url1);
            }

            @Override
            public void onWebUrl(String webUrl) {
                listener.onUrlClick(webUrl);
            }
        });
        refresh();
    }

    public View getBannerContainer() {
        return bannerContainer;
    }

    public void refresh() {
        if (AppConfigManager.getInstance().getUiConfig().isBannerClosed()) {
            hide();
        } else {
            // Height is width divided by 2.38: width 1080 gives (int) 453.78 = 453. The width is
            // the current measured width, which is 0 before the first measure pass.
            banners = BannerManager.getInstance().getBanners(getMeasuredWidth(), (int) (getMeasuredWidth() / 2.38));
            // A null or empty result hides the banner.
            if (banners != null && banners.size() != 0) {
                ArrayList<String> urls = new ArrayList<String>();
                for (BannerApi.Banner banner : banners) {
                    urls.add(banner.getImageUrl());
                }
                cycleView.setImageResources(urls, cycleImageListener);
                show();
            } else {
                hide();
            }
        }
    }

    /**
     * Hides only the inner container, not this view.
     */
    public void hide() {
        bannerContainer.setVisibility(GONE);
    }

    private void show() {
        bannerContainer.setVisibility(VISIBLE);
    }

    private ImageCycleView.ImageCycleViewListener cycleImageListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void displayImage(final String url, final ImageView imageView) {
            // Cache first; on a miss the bitmap loads asynchronously and is cached once it
            // arrives. A failed load leaves the ImageView as it was.
            Bitmap bitmap = ImageManager.getInstance().getCachedBitmap(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                ImageManager.getInstance().loadBitmap(url, true, new BitmapLoader.Callback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        ImageManager.getInstance().cacheBitmap(url, bitmap);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        }

        @Override
        public void onImageClick(int position, View imageView) {
            // Guards against positions beyond the list fetched by the latest refresh.
            if (position >= banners.size()) {
                return;
            }

            // Only the first four positions have analytics events; later ones still route below.
            switch (position) {
                case 0:
                    Analytics.getInstance().logEvent("fb_banner_01_click");
                    break;
                case 1:
                    Analytics.getInstance().logEvent("fb_banner_02_click");
                    break;
                case 2:
                    Analytics.getInstance().logEvent("fb_banner_03_click");
                    break;
                case 3:
                    Analytics.getInstance().logEvent("fb_banner_04_click");
                    break;
            }

            BannerApi.Banner banner = banners.get(position);
            clickUrl = banner.getUrl();
            clickHandler.route(getContext(), clickUrl);
        }

        @Override
        public void onImageSelected(int position) {
        }
    };

    public ImageView getMkdsGateView() {
        return mkdsGateView;
    }
}
