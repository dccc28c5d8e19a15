/*
 * Hosts a web storefront in a WebView and passes actions triggered by its pages to native code.
 * initData reads an optional shop URL and fetches the external IP on a worker thread. Back on the
 * main thread it appends user, locale, device and IP query parameters and loads the page, while
 * initWebView configures the view before that load runs. MallWebViewClient intercepts navigations
 * to close the screen, share content, share a base64 image, hand payment schemes to outside apps,
 * or follow a payment page whose redirect is reloaded in onResume. File uploads go through a
 * static pending callback that onActivityResult answers.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.CommonUtils;
import com.selvovan.UIKit.utils.FileUtils;
import com.selvovan.UIKit.utils.NetUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_share.ShareUtil;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.MallPresenter;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MallActivity extends AbsMvpActivity<MallPresenter> {

    private final static String TAG = MallActivity.class.getName();

    /**
     * Pending single-Uri upload callback; onActivityResult answers it once and nulls it. Being
     * static, it is shared by every MallActivity instance.
     */
    public static ValueCallback<Uri> mUploadMessage;
    /**
     * MIME type set on the result intent when a picked file path is turned into a Uri.
     */
    public static final String UPLOAD_IMG_TYPE = "image/jpeg";
    /**
     * Pending multi-Uri callback stored by onShowFileChooser. It is static so the static
     * onActivityResultAboveL can reach it, and it is nulled after each answer.
     */
    public static ValueCallback<Uri[]> mUploadMessageAboveL;

    private WebView mWebView;
    /**
     * Full load address built in initData: the chosen base plus the query string.
     */
    private String url;
    /**
     * Default base, used when no shop URL arrives in the launching intent.
     */
    private String mallUrl = "https://store.example/mall/appstore/index.html";
    private Context mContext;
    /**
     * External IP, filled on the worker thread in initData and appended as the ip parameter; empty
     * until then.
     */
    private String ip = "";
    /**
     * Set by the ARouter injector from the "bundle" extra, then replaced in initData by the
     * "shopBundle" extra, which may be null.
     */
    Bundle bundle;
    /**
     * Static flag set when a tenpay page is opened; onResume consumes it once to load
     * whChatPayUrl.
     */
    private static boolean isWxPay;
    /**
     * Last non-empty redirect_url value taken from that page's URL, loaded as-is, without
     * decoding, on resume.
     */
    private String whChatPayUrl;
    private ProgressBar progressBar;//加载进度条
    /**
     * Becomes true after the first finished page and is never reset; it decides how SSL errors are
     * handled.
     */
    private boolean isLoad = false;
    /**
     * Optional base from the param_url entry of the shopBundle extra; overrides mallUrl when
     * non-empty.
     */
    private String shopUrl = "";

    @Override
    protected MallPresenter createPresenter(Context context) {
        return new MallPresenter(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_mall;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mContext = MallActivity.this;
        mWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.pbProgress);
    }

    @Override
    protected void initActions() {

    }

    /**
     * Applies settings, clients and the script bridge. It must run before the page load posted in
     * initData, and the main-thread ordering there provides that.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // This later call overrides the true set above, so multiple windows end up disabled.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);//开启database storage API功能
        webSettings.setGeolocationEnabled(true);//开启地理定位
        // Connectivity is checked only here: a view set up offline keeps loading from cache only,
        // even after the network returns.
        if (NetUtils.isConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cache, database and geolocation stores go in app-private directories created by getDir.
        String appCachePath = mContext.getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must precede getInstance, which otherwise throws.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().sync();
        mWebView.setWebViewClient(new MallWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback so onActivityResult can answer it; returning true below means
                // the page waits for that answer.
                mUploadMessageAboveL = filePathCallback;
                // From API 30 the system content picker, filtered to images, is used; below it,
                // ImageSelectActivity. Both use request code 10000, which the result handlers
                // match on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent intentFilter = new Intent(Intent.ACTION_GET_CONTENT);
                    intentFilter.addCategory(Intent.CATEGORY_OPENABLE);
                    intentFilter.setType("image/*");
                    MallActivity.this.startActivityForResult(Intent.createChooser(intentFilter, "File Browser"), 10000);
                } else {
                    openImageChooserActivity();
                }
                return true;
            }

            @Override
            public View getVideoLoadingProgressView() {
                Log.w("mallWeb", "getVideoLoadingProgressView");
                // Supplies an empty full-size frame as the loading view for video.
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Full-screen video is not entered; the view and callback are only logged.
                Log.w("mallWeb", "onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.w("mallWeb", "onHideCustomView");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows the current percent while loading and is hidden once progress
                // reaches 100.
                if (newProgress == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Denies location to every origin and does not ask the engine to retain the
                // decision.
                callback.invoke(origin, false, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            }
        });
        // Exposes the activity context to page scripts under the name android.
        mWebView.addJavascriptInterface(mContext, "android");

        // Replaces the whole default user agent rather than appending to it, so the logged value
        // is just this string.
        webSettings.setUserAgentString("/vendorapp");
        String userAgent = webSettings.getUserAgentString();
        LogUtils.d("--userAgent--", "User Agent:" + userAgent);
    }


    /**
     * Routes page navigations by URL content. Checks run in order and the first match wins;
     * anything unmatched is loaded in place.
     */
    private class MallWebViewClient extends WebViewClient {
        /**
         * Sent as the Referer header when the tenpay page is opened.
         */
        String referer = "http://store.example";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("--url--", url);
            // A showh5 URL notifies RxBus listeners with event 1000 and closes this screen.
            if (!TextUtils.isEmpty(url) && url.contains("showh5")) {
                RxBus.get().post(1000);
                finish();
                return true;
            }

            try {
                Log.w("mall", " outside wx:" + url);

                if (!TextUtils.isEmpty(url) && url.contains("sharefriend")) {

                    String type = "";
                    String title = "";
                    String arg_url = "";
                    String arg_content = "";
                    String arg_imgUrl = "";
                    String arg_uid = "";
                    String arg_username = "";
                    String arg_webpageurl = "";

                    // Example: "h5:sharefriend:type=1&title=T&url=U&content=C&imgurl=I" splits
                    // into "h5:" and the parameter text. The first piece matches no key and is
                    // ignored, and the second fills the five required values. Later pieces
                    // overwrite earlier values.
                    String[] split = url.split("sharefriend:");
                    int length = split.length;
                    if (length > 0) {
                        for (int i = 0; i < length; ++i) {
                            String str = split[i];
                            if (!StringUtil.isEmpty(str)) {
                                String[] params = str.split("&");
                                int paramCount = params.length;

                                for (int j = 0; j < paramCount; ++j) {
                                    String pm = params[j];
                                    if (!StringUtil.isEmpty(pm)) {
                                        // Each key is matched by prefix; values stay URL-encoded
                                        // until the share call decodes them.
                                        if (pm.startsWith("type=")) {
                                            type = pm.substring("type=".length());
                                        }

                                        if (pm.startsWith("title=")) {
                                            title = pm.substring("title=".length());
                                        }

                                        if (pm.startsWith("url=")) {
                                            arg_url = pm.substring("url=".length());
                                        }

                                        if (pm.startsWith("content=")) {
                                            arg_content = pm.substring("content=".length());
                                        }

                                        if (pm.startsWith("imgurl=")) {
                                            arg_imgUrl = pm.substring("imgurl=".length());
                                        }

                                        if (pm.startsWith("uid=")) {
                                            arg_uid = pm.substring("uid=".length());
                                        }

                                        if (pm.startsWith("username=")) {
                                            arg_username = pm.substring("username=".length());
                                        }

                                        if (pm.startsWith("webpageurl=")) {
                                            arg_webpageurl = pm.substring("webpageurl=".length());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Sharing needs type, title, url, content and imgurl; uid, username and
                    // webpageurl may stay empty. A malformed percent escape makes decode throw,
                    // and the catch turns that into a false return.
                    if (!StringUtil.isEmpty(type) && !StringUtil.isEmpty(title) && !StringUtil.isEmpty(arg_url) && !StringUtil.isEmpty(arg_content) && !StringUtil.isEmpty(arg_imgUrl)) {
                        LogUtils.d(TAG, " type:" + type + " title: " + title + " shareUrl: " + arg_url + " content: " + URLDecoder.decode(arg_content, "UTF-8") + " uid: " + arg_uid);
                        // Type 57 goes to shareToWxMiniProgram and every other type to
                        // shareToWeChat. In both, the type is appended to the share URL as &type=
                        // before decoding.
                        if (type.equals("57")) {
                            //分享到小程序
                            ShareUtil.shareToWxMiniProgram(URLDecoder.decode(arg_imgUrl, "UTF-8"), URLDecoder.decode(title, "UTF-8"), URLDecoder.decode(arg_content, "UTF-8"), URLDecoder.decode(arg_url + "&type=" + type, "UTF-8"), URLDecoder.decode(arg_webpageurl, "UTF-8"), URLDecoder.decode(arg_username, "UTF-8"));
                        } else {
                            ShareUtil.shareToWeChat(URLDecoder.decode(type, "UTF-8"), URLDecoder.decode(title, "UTF-8"), URLDecoder.decode(arg_url + "&type=" + type, "UTF-8"), URLDecoder.decode(arg_content, "UTF-8"), URLDecoder.decode(arg_imgUrl, "UTF-8"));
                        }
                    }
                    // Returned even when required values were missing and nothing was shared, so
                    // the WebView never opens a sharefriend URL.
                    return true;
                } else {
                    String imgPath;
                    if (!TextUtils.isEmpty(url) && url.contains("shareimg")) {
                        // Takes the text after "base64,"; a URL without that marker throws an
                        // index error, caught below as a false return. The image is written as the
                        // poster dir plus the current millis plus .png, then shared through the
                        // system.
                        imgPath = url.split("base64,")[1];
                        String path = FileManager.getPosterDir() + File.separator + System.currentTimeMillis() + ".png";
                        String imgFilePath = FileUtils.bitmap2Path(FileUtils.stringToBitmap(imgPath), path);
                        LogUtils.d("--imgPath--", imgFilePath);
                        ShareUtil.shareImageBySystem(mContext, imgFilePath);
                        return true;
                    } else if (url.startsWith("alipays://")) {
                        // A scheme URL opens in the matching outside app when that app is
                        // installed; otherwise a toast is shown and false lets the WebView handle
                        // the URL.
                        boolean aliPayInstalled = CommonUtils.isAliPayInstalled(mContext);
                        if (aliPayInstalled) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            LogUtils.d("urlAli", " startWith wx:" + url);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            ToastUtils.shortToast(com.selvovan.common_base.R.string.After_Sale_50);
                            return false;
                        }
                    } else if (url.startsWith("weixin://")) {
                        LogUtils.d("urlWx", " startWith wx:" + url);
                        boolean weChatInstalled = CommonUtils.isWeChatInstalled(mContext);
                        if (weChatInstalled) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            ToastUtils.shortToast(R.string.After_Sale_51);
                            return false;
                        }
                    } else if (url.contains("https://wx.tenpay.com")) {
                        LogUtils.d("urlWx", " contains wx:" + url);
                        isWxPay = true;
                        // Example: "a=1&redirect_url=R" splits into "a=1" and "redirect_url=R".
                        // Splitting the latter on the key gives "" and "R", and the last non-empty
                        // piece, R, becomes whChatPayUrl.
                        String[] split = url.split("&");
                        int length = split.length;

                        for (int i = 0; i < length; ++i) {
                            String str = split[i];
                            if (!StringUtil.isEmpty(str) && str.contains("redirect_url=")) {
                                String[] params = str.split("redirect_url=");
                                int paramCount = params.length;

                                for (int j = 0; j < paramCount; ++j) {
                                    String pm = params[j];
                                    if (!StringUtil.isEmpty(pm)) {
                                        whChatPayUrl = pm;
                                        LogUtils.d("--payUrl--", whChatPayUrl);
                                    }
                                }
                            }
                        }

                        // The payment page is loaded with the Referer header, and true stops the
                        // default load that would lack it.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Unmatched URLs are loaded explicitly in this view before false is returned.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Marks that at least one page has completed; onReceivedSslError depends on it.
            isLoad = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Before any page has finished, the request is cancelled at once and any open tip
            // dialog is hidden. Afterwards the user sees a tip dialog whose callback cancels the
            // handler.
            if (isLoad) {
                showTipDialog(handler);
            } else {
                hideTipDialog();
                handler.cancel();
            }
        }
    }

    private TipDialog mTipDialog = null;

    /**
     * Dismisses a showing dialog first so at most one is open; the first callback given to
     * TipDialog cancels the pending SSL request.
     */
    private void showTipDialog(final SslErrorHandler handler) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        mTipDialog = new TipDialog(mContext,
                getString(com.selvovan.common_base.R.string.Edit_391),
                TipDialog.BUTTON_LEFT_FLAG, "", "",
                ()-> handler.cancel(),
                null);

        mTipDialog.show();
    }

    private void hideTipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }


    /**
     * In-app picker used below API 30; its result arrives in onActivityResult with request code
     * 10000.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(mContext, ImageSelectActivity.class);
        startActivityForResult(i, 10000);
    }

    /**
     * Answers the pending multi-Uri callback for request 10000 and clears it; other codes, or no
     * pending callback, are ignored.
     */
    public static void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000 || mUploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        // A cancel or a null intent answers null. Clip data yields one Uri per item, but a
        // non-null data string replaces that with a single Uri: two clip items plus a data string
        // give one Uri.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadMessageAboveL.onReceiveValue(results);
        mUploadMessageAboveL = null;
    }

    @Override
    protected void initData() {
        // Replaces the injected bundle; without a shopBundle extra, shopUrl stays empty and
        // mallUrl is used.
        bundle = getIntent().getBundleExtra("shopBundle");
        if (bundle != null) {
            shopUrl = bundle.getString("param_url");
        }
        // The external-IP lookup runs off the main thread and the load is posted back to the main
        // handler. When initData runs on the main thread, initWebView below therefore completes
        // first.
        new Thread(() -> {
            ip = AppUtils.getNetExtraNetIpAddress();
            AppUtils.getMainHandler().post(() -> {
            // onDestroy nulls mWebView, so a lookup that finishes after destruction does nothing.
            if (mWebView == null) {
                return;
            }
            String userId = BaseApplication.getInstanceApp().getUserId_2();
            // Example: userId 42, language en and country US give
            // "?userId=42&language=en&countryCode=US&deviceType=android&..." appended to the
            // chosen base. Values are concatenated without encoding.
            url = "?userId=" + userId + "&language=" + AppUtils.getSystemLanguage() + "&countryCode=" + AppUtils.getCountry() + "&deviceType=android&systemVersion=" + AppUtils.getSystemVersion() + "&appVersion=" + AppUtils.getVersionName() + "&token=" + "" + "&ip=" + ip;

            if (StringUtil.isEmpty(shopUrl)) {
                url = mallUrl + url;
            } else {
                url = shopUrl + url;
            }
            mWebView.loadUrl(url);
            LogUtils.d("--mallUrl--", url);
            });
        }).start();


        initWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.w("mallWeb", "onActivityResult");
        // Only request 10000 carries a picked file; if neither callback is pending there is
        // nothing to answer.
        if (requestCode == 10000) {
            if (mUploadMessage == null && mUploadMessageAboveL == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Uri result = null;
                // An img_path extra becomes a file Uri written into the intent's data, which
                // onActivityResultAboveL then reads through getDataString.
                String img_path = intent.getStringExtra("img_path");
                if (!TextUtils.isEmpty(img_path)) {
                    // this is the image selected by the user
                    File file = new File(img_path);
                    result = Uri.fromFile(file);
                    intent.setDataAndType(result, MallActivity.UPLOAD_IMG_TYPE);
                }
                // The multi-Uri callback takes priority; the single-Uri one receives the file Uri,
                // or null when no img_path came back.
                if (mUploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else {
                // A cancelled or empty result answers both pending callbacks with null so neither
                // stays open.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                    mUploadMessageAboveL = null;
                }
            }
        } else {
            // Any other request answers at most one pending callback with null, the single-Uri one
            // first.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else if (mUploadMessageAboveL != null) {
                mUploadMessageAboveL.onReceiveValue(null);
                mUploadMessageAboveL = null;
            }
        }
    }

    // 设置回退
    // 覆写 Activity 类的 onKeyDown(int keyCoder,KeyEvent event) 方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history; the activity handles it only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a tenpay page has set the flag, the next resume loads the saved redirect once and
        // clears the static flag.
        if (isWxPay && whChatPayUrl != null) {
            mWebView.loadUrl(whChatPayUrl);
            isWxPay = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from RxBus and clears disk cache, history and form data before destroying
        // the view. Nulling the field lets the posted loader in initData detect destruction.
        RxBus.get().unRegister(this);
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.destroy();
            mWebView = null;
        }
    }

}
