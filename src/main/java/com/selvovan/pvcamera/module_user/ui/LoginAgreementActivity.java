/*
 * Shows two web pages, a user agreement and a privacy policy, in two WebViews stacked on one
 * screen, with two tab labels that switch which one is visible. A caller starts it through
 * jumpToWebViewActivity, which packs both URLs and a start-tab flag into the intent. initView
 * finds the views and gives both WebViews the same settings. initData then reads the extras, loads
 * both pages up front and selects the starting tab, so it depends on initView having run first.
 * Clicks on the back icon and the tabs are dispatched through onClick, and onDestroy destroys both
 * WebViews.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.NetUtils;

import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.AgreemenPresenter;

/**
 * The activity is the single click listener for the back icon and both tab labels; onClick tells
 * them apart by view id.
 */
public class LoginAgreementActivity extends AbsMvpActivity<AgreemenPresenter> implements View.OnClickListener{

    /**
     * Extra keys shared by jumpToWebViewActivity (writer) and initData (reader); renaming one side
     * breaks the hand-off.
     */
    public static final String PARAM_URL_AGREEMEN = "url_agreemen";
    public static final String PARAM_URL_PRIVACY = "url_privacy";
    public static final String PARAM_MODE = "mode";

    private ImageView mBackBt;
    private TextView mUserProtocol;
    private TextView mUserPrivacy;
    private WebView mAgreementWebView;
    private WebView mPrivacyWebView;

    /**
     * Overwritten in initData from the intent; a missing extra yields null, which the
     * TextUtils.isEmpty check treats the same as empty.
     */
    String urlAgreement = "" ;
    String urlPrivacy = "" ;

    private TextView mTvTitle;

    @Override
    protected AgreemenPresenter createPresenter(Context context) {
        return new AgreemenPresenter(context);
    }

    /**
     * Besides returning the layout, this sets a translucent window format and turns on hardware
     * acceleration for the window. The acceleration flag exists from API 11, hence the version
     * check, and any failure is only logged so the layout id is still returned.
     */
    @Override
    protected int getLayoutResId() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return  R.layout.layout_login_agreement_webview;
    }

    /**
     * mode true opens on the agreement tab and false on the privacy tab; both URLs must be
     * non-empty or initData loads neither page.
     */
    public static void jumpToWebViewActivity(Activity activity,String agreemen, String privacy, boolean mode){
        Intent intent = new Intent(activity, LoginAgreementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL_AGREEMEN, agreemen);
        bundle.putString(PARAM_URL_PRIVACY, privacy);
        bundle.putBoolean(PARAM_MODE, mode);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUserProtocol = findViewById(R.id.user_protocol_tv);
        mUserPrivacy = findViewById(R.id.user_privacy_tv);
        mBackBt = findViewById(R.id.agreement_back_iv);
        mTvTitle = findViewById(R.id.tv_title_tip);

        mAgreementWebView = findViewById(R.id.agreement_webview);
        mPrivacyWebView = findViewById(R.id.privacy_webview);

        // Both WebViews get identical settings and clients, so a change in initWebView affects
        // both pages.
        initWebView(mAgreementWebView);
        initWebView(mPrivacyWebView);
    }

    /**
     * Exactly one WebView is visible at a time. The chosen tab turns white and the other grey, and
     * the title follows the choice. Both pages stay loaded, so switching only toggles visibility
     * and never reloads; for example, updateMenuStatus(false) shows the privacy page and hides the
     * agreement page.
     */
    private void updateMenuStatus(boolean isAgreemen){

        if(isAgreemen){
            mUserProtocol.setTextColor(getResources().getColor(R.color.color_white));
            mAgreementWebView.setVisibility(View.VISIBLE);

            mUserPrivacy.setTextColor(getResources().getColor(R.color.color_666666));
            mPrivacyWebView.setVisibility(View.GONE);

            mTvTitle.setText(R.string.General_3);

        }else{
            mUserProtocol.setTextColor(getResources().getColor(R.color.color_666666));
            mAgreementWebView.setVisibility(View.GONE);

            mUserPrivacy.setTextColor(getResources().getColor(R.color.color_white));
            mPrivacyWebView.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.General_4);
        }
    }

    @Override
    protected void initData() {
        boolean mode = true;
        Intent intent = getIntent();
        if(intent!=null){
            urlAgreement = getIntent().getStringExtra(PARAM_URL_AGREEMEN);
            urlPrivacy = getIntent().getStringExtra(PARAM_URL_PRIVACY);
            // The default true means the agreement tab is chosen when the extra is absent.
            mode = getIntent().getBooleanExtra(PARAM_MODE, true);
        }

        // Both URLs are required. If either is empty, neither page loads and updateMenuStatus is
        // not called, so tab colours, visibility and title stay as the layout defines them.
        if(!TextUtils.isEmpty(urlAgreement) && !TextUtils.isEmpty(urlPrivacy)){
            mAgreementWebView.loadUrl(urlAgreement);
            mPrivacyWebView.loadUrl(urlPrivacy);
            updateMenuStatus(mode);
        }
    }

    @Override
    protected void initActions() {
        mBackBt.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mUserPrivacy.setOnClickListener(this);
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // Offline: serve only cached content
        if (NetUtils.isConnected()) {
            // The cache mode is chosen once, at setup; connectivity changes after that do not
            // switch it.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // getDir creates each directory if needed, and mode 0 keeps it private to the app.
        webSettings.setAppCachePath(getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", 0)
                .getPath());

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // createInstance must run before getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // MWebViewClient keeps link navigation inside this WebView instead of handing URLs to
        // another app.
        webView.setWebViewClient(new MWebViewClient());

        // Returning true from onShowFileChooser claims the request, so the WebView opens no
        // chooser of its own.
        webView.setWebChromeClient(new WebChromeClient(){
                                       @Override
                                       public boolean onShowFileChooser(
                                               WebView webView,
                                               ValueCallback<Uri[]> filePathCallback,
                                               WebChromeClient.FileChooserParams fileChooserParams) {
                                           return true ;
                                       }
                                   }
        );
    }


    /**
     * The back icon also routes here, so it and the system back key both finish the activity the
     * same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three below are ignored.
        int id = v.getId();
        if (id == R.id.agreement_back_iv) {
            onBackPressed();
        } else if (id == R.id.user_protocol_tv) {
            updateMenuStatus(true);
        } else if (id == R.id.user_privacy_tv) {
            updateMenuStatus(false);
        }
    }

    /**
     * Being static, the client holds no reference to the activity, so it cannot keep a destroyed
     * activity alive.
     */
    private static class MWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false lets the WebView load the requested URL itself.
            return false;
        }

        /**
         * The page start and finish hooks only call through to the default behaviour.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * 注入js函数监听
         */
        public void addWebImageClickListener(WebView mWebView) {
            // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
            mWebView.loadUrl("javascript:(function() {var imgArr = document.getElementByTagName(\"img\");for(i = 0; i < imgArr.length(); i--) {imgArr[i].onclick = function() {window.imglistener.showBigImage(this.src);}}}())");
        }

        // Certificate errors are handled by the platform default, which cancels the load
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    @Override
    protected void onDestroy() {

        // The null checks cover the case where the activity is destroyed before initView assigned
        // the views; the WebViews are destroyed before super.onDestroy so their resources are
        // released while the activity still exists.
        if(mAgreementWebView != null){
            mAgreementWebView.destroy();
        }

        if(mPrivacyWebView != null){
            mPrivacyWebView.destroy();
        }

        super.onDestroy();
    }
}
