/*
 * A WebView that sets itself up in every constructor: JavaScript and DOM storage are switched on,
 * and a view client and chrome client are installed. Both clients read the listener fields when
 * each event arrives, so setters may be called at any time and take effect from the next event.
 * Page start and finish go to the loading listener, link loads first ask the open-url callback,
 * and scroll changes go to the scroll listener. A page's full-screen video request goes to the
 * helper, or is declined when there is none.
 */
package com.vallenix.android.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.VideoFullScreenHelper;
import unnamed.WebPageHelper;

/**
 * The app's web view: JavaScript on, page start and finish reported to a listener, links offered
 * first to an open-url callback, scrolling reported, and page videos shown full screen through a
 * helper.
 */
public class FbWebView extends WebView {

    private WebPageHelper.OnPageLoadingListener pageLoadingListener;
    private OpenUrlCallback openUrlCallback;
    private ScrollListener scrollListener;
    private VideoFullScreenHelper fullScreenHelper;

    public FbWebView(Context context) {
        super(context);
        init();
    }

    public FbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FbWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        // JavaScript and DOM storage are both on, so pages that use scripts and local storage can
        // run here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each listener and callback is optional; an unset one is skipped.
                if (pageLoadingListener != null) {
                    pageLoadingListener.onPageStart(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageLoadingListener != null) {
                    pageLoadingListener.onPageFinish(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no callback this returns false, which lets the web view load the link
                // itself; a true answer leaves the current page in place.
                return openUrlCallback != null && openUrlCallback.onOpenUrl(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Without a helper, the request is declined at once by telling the callback the
                // view is hidden, so the page's player leaves its full-screen state.
                if (fullScreenHelper != null) {
                    fullScreenHelper.enterFullScreen(view, callback);
                } else {
                    callback.onCustomViewHidden();
                }
            }

            @Override
            public void onHideCustomView() {
                if (fullScreenHelper != null) {
                    fullScreenHelper.exitFullScreen();
                }
            }
        });
    }

    public void setOnPageLoadingListener(WebPageHelper.OnPageLoadingListener listener) {
        this.pageLoadingListener = listener;
    }

    /** The callback decides first whether a link is taken by the app instead of loaded here. */
    public void setOpenUrlCallback(OpenUrlCallback callback) {
        this.openUrlCallback = callback;
    }

    /**
     * This overloads, rather than overrides, View's method of the same name, because the parameter
     * type differs.
     */
    public void setOnScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setWebViewVideoFullScreenUtil(VideoFullScreenHelper helper) {
        this.fullScreenHelper = helper;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The listener receives this view along with the new and old offsets, after the
            // platform's own handling.
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Answers whether the app takes a link itself; true keeps it from loading in the web view.
     */
    public interface OpenUrlCallback {
        boolean onOpenUrl(String url);
    }

    /**
     * Told of the web view's scrolling.
     */
    public interface ScrollListener {
        void onScrollChanged(View view, int l, int t, int oldl, int oldt);
    }
}
