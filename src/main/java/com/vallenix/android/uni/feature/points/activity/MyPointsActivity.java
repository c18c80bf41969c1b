/*
 * Hosts the points page in a web view, opened by the "/my/points" route, under a title bar that
 * fades from transparent to white as the page scrolls. onCreate wires the title bar's right button
 * to a menu dialog, shows a loading dialog while pages load, and routes links through WebRouter.
 * It then loads the URL built from the app host and the user id. updateTitleAlpha maps the scroll
 * offset to title-bar and status-bar colours, and tintView recolours the bar's text and icons to
 * match.
 */
package com.vallenix.android.uni.feature.points.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.points.dialog.PointsMoreMenuDialog;
import com.vallenix.android.webview.FbWebView;

import unnamed.AccountManager2;
import unnamed.ActivityHelper;
import unnamed.PointsNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatusBarUtils;
import unnamed.WebPageHelper;
import unnamed.WebRouter;
import unnamed.WebRouterConfig;

/**
 * 我的粉币
 */

@Route("/my/points")
public class MyPointsActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.web_view)
    FbWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.points_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setListener(new TitleBar.Listener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                mContextDelegate.showDialog(PointsMoreMenuDialog.class);
            }
        });

        webView.setOnPageLoadingListener(new WebPageHelper.OnPageLoadingListener() {
            @Override
            public void onPageStart(WebView view, String url) {
                // The loading dialog is tied to page load events, so each page started shows it
                // and each page finished dismisses it.
                mContextDelegate.showDialog(LoadingDataDialog.class);
            }

            @Override
            public void onPageFinish(WebView view, String url) {
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        });
        final WebRouter webRouter = WebRouter.create(
                new WebRouterConfig.Callback(getActivity()) {
                    @Override
                    public void openUrl(String url) {
                        // URLs passed to openUrl open in the "/browser" route, with the title
                        // fixed to the shop name.
                        RouteRequest request = new RouteRequest
                                .RouterRequestBuilder()
                                .uriPath("/browser")
                                .addParam("title", "粉币商城")
                                .addParam("url", url)
                                .build();
                        Router.getInstance().open(getActivity(), request);
                    }
                }
        );
        // webRouter gets the first chance to handle the URL; the "http" prefix check runs only
        // when it declines. The callback returns true if either applies.
        webView.setOpenUrlCallback(url -> webRouter.handleUrl(getActivity(), url) || url.startsWith("http"));
        webView.setOnScrollChangeListener(new FbWebView.ScrollListener() {
            @Override
            public void onScrollChanged(View fbWebView, int l, int t, int oldl, int oldt) {
                // Only the vertical offset t drives the title fade.
                updateTitleAlpha(t);
            }
        });
        ActivityHelper.attach(this);
        // The page URL depends on the signed-in user's id, so it is built each time the activity
        // is created.
        webView.loadUrl(PointsNavigator.buildUrl(FbAppConfig.getInstance().getHost(), AccountManager2.getInstance().getUserId()));
    }

    private void updateTitleAlpha(int distanceY) {
        int begin = 0;
        // The fade runs over 174dp − 69dp = 105dp of scroll. At density 3 that is 522 − 207 = 315
        // px.
        int end = SizeUtils.dp2px(174) - SizeUtils.dp2px(69);

        // Prevents a division by zero in the interpolation below.
        if (end == 0) {
            return;
        }
        // At or above the top, the bar matches the initial state set in setStatusBar, with white
        // contents and light icons.
        if (distanceY <= begin) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            StatusBarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
            tintView(titleBar, 0xFFFFFFFF);

            StatusBarUtils.setLightIcons(getActivity().getWindow());
        } else if (distanceY >= end) {
            titleBar.setBackgroundColor(Color.WHITE);
            StatusBarUtils.setStatusBarColor(getWindow(), Color.WHITE);
            tintView(titleBar, Color.BLACK);

            StatusBarUtils.setDarkIcons(getActivity().getWindow());
        } else {
            int len = end - begin;
            // Alpha rises linearly from 0 to 255. With end = 315, a scroll of 126 gives 126 × 255
            // / 315 = 102.
            int t = (distanceY - begin) * 255 / len;
            titleBar.setBackgroundColor(Color.argb(t, 255, 255, 255));
            StatusBarUtils.setStatusBarColor(getWindow(), Color.argb(t, 255, 255, 255));
            // The cutoff is 76.5, so contents stay solid white up to t = 76. From 77 they turn
            // black at alpha t; for example, t = 102 gives black at alpha 102.
            if (t < 255 * 0.3){
                tintView(titleBar, 0xFFFFFFFF);
            } else {
                tintView(titleBar, Color.argb(t, 0, 0, 0));
            }

            // Dark status icons are used throughout the fade, even while the bar contents are
            // still white.
            StatusBarUtils.setDarkIcons(getActivity().getWindow());
        }
    }

    /**
     * Walks the view tree. TextViews get a new text colour, ImageViews get their drawable tinted,
     * and ViewGroups are recursed into; any other view is left unchanged.
     */
    private void tintView(View view, int color) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(color);
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // DrawableCompat.wrap gives a drawable that setTint works on across API levels.
            // Setting it back on the ImageView makes the tinted copy the one displayed.
            Drawable compatIcon = DrawableCompat.wrap(imageView.getDrawable());
            DrawableCompat.setTint(compatIcon, color);
            imageView.setImageDrawable(compatIcon);
        } else if (view instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) view;
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View childView = parentView.getChildAt(i);
                tintView(childView, color);
            }
        }
    }


    @Override
    protected void setStatusBar() {
        // Starts in the same look as the zero-scroll branch of updateTitleAlpha: transparent and
        // immersive, with light icons.
        StatusBarUtils.setImmersive(getWindow());
        StatusBarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils.setLightIcons(getWindow());
    }
}
