package com.vallenix.android.webview;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

/**
 * The in-app browser that "/browser" opens: the page of {@code url} in {@link FbWebView}, under a
 * title bar with {@code title} unless {@code hasTitleBar} is false.
 */
@Route("/browser")
public class BrowserActivity extends BaseActivity {
    @RequestParam
    private String url;
    @RequestParam
    private String title;
    @RequestParam
    private boolean hasTitleBar = true;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setVisibility(hasTitleBar ? View.VISIBLE : View.GONE);
        titleBar.setTitle(title);
        FbWebView webView = findViewById(R.id.web_view);
        webView.loadUrl(url);
    }
}
