/*
 * Shows a web page inside the app from Intent extras built by getWebBundle: the address, the title
 * text and whether the back arrow shows. initData loads the page through mWebView, so initView
 * must have run first. Back presses walk the page history before the screen closes.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.WebPresenter;

/**
 * Web page screen: loads param_url in its WebView under the title param_title. With
 * param_need_back the title bar shows a back arrow; back steps through the page history first.
 */
public class WebActivity extends AbsMvpActivity<WebPresenter> {
    /**
     * Extra keys; getWebBundle writes them and initData reads them back from the Intent.
     */
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_NEED_BACK = "param_need_back";
    public static final String PARAM_TITLE = "param_title";

    private WebView mWebView;
    private ProgressBar progressBar;

    public static Bundle getWebBundle(String url, boolean needBack, String title) {
        Bundle b = new Bundle();
        b.putString(PARAM_URL, url);
        b.putBoolean(PARAM_NEED_BACK, needBack);
        b.putString(PARAM_TITLE, title);
        return b;
    }

    @Override
    protected WebPresenter createPresenter(Context context) {
        return new WebPresenter(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_web_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(Bundle savedInstanceState) {
        mWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.pbProgress);
        // Pages may run scripts and use DOM storage such as localStorage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links loading in this WebView instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(PARAM_TITLE);
        ((TextView) findViewById(R.id.tv_user_titlebar_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        // INVISIBLE rather than GONE keeps the arrow's space in the title bar; without the extra
        // the arrow is hidden.
        findViewById(R.id.iv_user_back).setVisibility(getIntent().getBooleanExtra(PARAM_NEED_BACK, false) ? View.VISIBLE : View.INVISIBLE);
        String url = getIntent().getStringExtra(PARAM_URL);
        // A null or empty address leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initActions() {
        // The arrow closes the screen at once, without stepping back through the page history.
        findViewById(R.id.iv_user_back).setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        // System back first steps through pages visited in this WebView and only closes the screen
        // when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
