/*
 * Hosts a shop page in a WebView inside an MVP fragment and routes the page's special link schemes
 * to native share, payment and image-picking features. initData starts a background thread that
 * fetches the outward IP, then posts to the main thread to build a query string of user, locale,
 * device and version fields, append it to the detail or home URL, and load it. initWebView runs
 * synchronously right after that thread starts, so settings and clients are in place before the
 * posted load can run. MallWebViewClient intercepts navigations, the WebChromeClient drives the
 * progress bar and file chooser, and static fields carry the pending file callback and pay flag
 * over to onActivityResultAboveL and onResume.
 */
package com.selvovan.pvcamera.module_user.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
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
import com.selvovan.UIKit.mvp.fragment.AbsMvpFragment;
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
import com.selvovan.pvcamera.module_user.ui.ImageSelectActivity;
import com.selvovan.pvcamera.module_user.view.MallView;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MallFragment extends AbsMvpFragment<MallPresenter> implements MallView {
    private static final String TAG = MallFragment.class.getName();
    private Context mContext;
    private WebView mWebView;
    private ProgressBar progressBar;
    public static ValueCallback<Uri> mUploadMessage;
    /**
     * Pending file-chooser callback, static so the host activity can pass a result through
     * onActivityResultAboveL, which answers it and clears it.
     */
    public static ValueCallback<Uri[]> mUploadMessageAboveL;
    public static final String UPLOAD_IMG_TYPE = "image/jpeg";

    /**
     * Last non-empty value after redirect_url= in an intercepted pay URL; onResume loads it when
     * the user comes back.
     */
    private String whChatPayUrl;// 微信内支付返回地址
    /**
     * Set when a pay page is intercepted; cleared by onResume only after it loads whChatPayUrl
     * while the fragment is user-visible.
     */
    public static boolean isWxPay = false;// 微信支付

    private final String mallUrl = "https://shop.example/pvmg10/appstore/index.html";//商城首页
    private String url;
    private String baseParams;
    /**
     * Filled by the background thread in initData and appended as the last query field; empty
     * until then.
     */
    private String ip = "";

    /**
     * When non-empty, replaces mallUrl as the base that initData loads; otherwise the home page is
     * used.
     */
    private String shopUrl = "";//商城详情

    /**
     * At most one SSL warning dialog is kept; both show and hide dismiss and null the previous one
     * when it is showing.
     */
    private TipDialog mTipDialog = null;

    public MallFragment() {

    }

    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    protected MallPresenter createPresenter(Context context) {
        return new MallPresenter(context);
    }

    @Override
    protected int getResource() {
        return R.layout.layout_mall;
    }

    /**
     * Called by the host with a key code: back steps through WebView history while there is any;
     * any other key, or back with no history, finishes the activity.
     */
    public void onKeyDown(int keyCode) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            }
        }
        requireActivity().finish();
    }

    @Override
    protected void initView() {
        mContext = getContext();
        mWebView = getContentView().findViewById(R.id.webView);
        progressBar = getContentView().findViewById(R.id.pbProgress);
    }

    /**
     * Configures storage, cache, zoom and layout settings, installs both clients, exposes the JS
     * bridge and sets the user agent; must run before the page load posted from initData.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadWithOverviewMode(true);// 加载进来的页面自适应手机屏幕
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(false); // 禁用缩放功能
        webSettings.setBuiltInZoomControls(false); // 禁用内置缩放装置
        webSettings.setUseWideViewPort(true); // 启用 webview 对 html 的 viewport meta 标签的支持。
        webSettings.setSupportMultipleWindows(false); // 不支持多窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        webSettings.setBlockNetworkImage(false); // 不禁止网络图片加载
        webSettings.setAppCacheEnabled(true); // 启用应用缓存
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置应用缓存的最大大小
        webSettings.setDomStorageEnabled(true); // 启用 WebView 对 DOM 存储 API 的支持
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true); // 启用 Geolocation API。
        // Cache mode is chosen once here: online uses normal cache rules, offline serves only
        // cached content, so a page never cached cannot load.
        if (NetUtils.isConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Mode 0 is Context.MODE_PRIVATE, so the app cache, database and geolocation stores live
        // in app-private directories.
        String cacheDir = mContext.getDir("appcache", 0).getPath();
        String databaseDirectory = mContext.getDir("databases", 0).getPath();
        String geoDir = mContext.getDir("geolocation", 0).getPath();
        webSettings.setAppCachePath(cacheDir); // 设置应用缓存路径
        webSettings.setDatabasePath(databaseDirectory); // 用于 Database API 数据库前缀
        webSettings.setGeolocationDatabasePath(geoDir); // 设置 Geolocation 数据库的路径
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 按需启用插件
        //启用同步
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().sync();

        mWebView.setWebViewClient(new MallWebViewClient());

        mWebView.setWebChromeClient(new WebChromeClient() {

            // Stores the callback for onActivityResultAboveL and starts a picker under request
            // code 10000: the system content chooser limited to images on API 30 and above, the
            // in-app image selector below that. Returning true tells the WebView the callback will
            // be answered later.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessageAboveL = filePathCallback;
                if (Build.VERSION.SDK_INT >= 30) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "File Browser"), 10000);
                } else {
                    openImageChooserActivity();
                }
                return true;
            }

            @Override
            public View getVideoLoadingProgressView() {
                Log.w("mallWeb", "getVideoLoadingProgressView");
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.w("mallWeb", "onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.w("mallWeb", "onHideCustomView");
            }


            // Shows the bar at the current percent until progress reaches 100, then hides it; for
            // example 40 shows the bar at 40, and 100 hides it.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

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

        });
        // 设置js接口对象，供网页js调用本地方法
        mWebView.addJavascriptInterface(mContext, "android");
        // 设置UA
        webSettings.setUserAgentString("/selvovan");
        // Reads the agent back only to log it.
        String userAgent = webSettings.getUserAgentString();
        LogUtils.d("--userAgent--", "User Agent:" + userAgent);
    }

    /**
     * Dismisses and drops the dialog only when it is showing; an instance that is not showing is
     * left as is.
     */
    private void hideTipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }

    /**
     * Replaces any visible dialog with a new one that is given the handler's cancel as its action,
     * which abandons the failing load when invoked.
     */
    private void showTipDialog(final SslErrorHandler handler) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        mTipDialog = new TipDialog(mContext, getString(com.selvovan.common_base.R.string.Edit_391), TipDialog.BUTTON_LEFT_FLAG, "", "", handler::cancel, null);
        mTipDialog.show();
    }

    /**
     * Path used below API 30; it shares request code 10000 with the system chooser, which
     * onActivityResultAboveL expects.
     */
    private void openImageChooserActivity() {
        startActivityForResult(new Intent(mContext, ImageSelectActivity.class), 10000);
    }

    /**
     * Intercepts navigation to dispatch custom schemes and pay pages; referer is sent as the
     * Referer header when the pay page is reloaded.
     */
    private class MallWebViewClient extends WebViewClient {
        String referer = "http://shop.example";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("--url--", url);
            // Only the first two checks test for empty; the scheme checks below call url methods
            // directly, so a null url throws inside the try and returns false.
            if (!TextUtils.isEmpty(url) && url.contains("showh5")) {
                RxBus.get().post(1000);
                return true;
            } else {
                try {
                    Log.w("mall", " outside wx:" + url);
                    if (!TextUtils.isEmpty(url) && url.contains("sharefriend")) {//sharefriend:type=54&title=标题&url=url
                        String title = "", shareUrl = "", content = "", imgUrl = "", type = "", uid = "", username = "", webpageurl = "";

                        // Example: 'sharefriend:type=54&title=T&url=U' splits into an empty first
                        // piece and 'type=54&title=T&url=U'; the empty piece is skipped and each
                        // pair is matched by its key prefix. Values stay URL-encoded until the
                        // share calls decode them.
                        String[] allUrl = url.split("sharefriend:");
                        if (allUrl.length > 0) {
                            for (String dataInfo : allUrl) {
                                if (!StringUtil.isEmpty(dataInfo)) {
                                    String[] infos = dataInfo.split("&");
                                    for (String info : infos) {
                                        if (!StringUtil.isEmpty(info)) {
                                            if (info.startsWith("type=")) {
                                                type = info.substring("type=".length());
                                            }
                                            if (info.startsWith("title=")) {
                                                title = info.substring("title=".length());
                                            }
                                            if (info.startsWith("url=")) {
                                                shareUrl = info.substring("url=".length());
                                            }
                                            if (info.startsWith("content=")) {
                                                content = info.substring("content=".length());
                                            }
                                            if (info.startsWith("imgurl=")) {
                                                imgUrl = info.substring("imgurl=".length());
                                            }
                                            if (info.startsWith("uid=")) {
                                                uid = info.substring("uid=".length());
                                            }
                                            if (info.startsWith("username=")) {//wechat username=gh_xxxxx 小程序的id
                                                username = info.substring("username=".length());
                                            }
                                            if (info.startsWith("webpageurl=")) {//网页的链接路径
                                                webpageurl = info.substring("webpageurl=".length());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Sharing needs type, title, url, content and imgurl all present;
                        // otherwise the link is still consumed (true) and nothing is shared, while
                        // username and webpageurl may stay empty.
                        if (!StringUtil.isEmpty(type) && !StringUtil.isEmpty(title) && !StringUtil.isEmpty(shareUrl) && !StringUtil.isEmpty(content) && !StringUtil.isEmpty(imgUrl)) {
                            LogUtils.d(TAG, " type:" + type + " title: " + title + " shareUrl: " + shareUrl + " content: " + URLDecoder.decode(content, "UTF-8") + " imgUrl: " + imgUrl);
                            // Type 57 goes to the mini-program share together with username and
                            // webpageurl; every other type goes to the plain share. Both append
                            // '&type=' plus the type to the share URL before decoding.
                            if (type.equals("57")) { // 微信小程序分享
                                //imgUrl 缩略图的url  title 标题  content 内容
                                // URLDecoder.decode(shareUrl + "&type=" + type, "UTF-8") 只是进行分享要跳转到小程序的路径的url中的type参数还有解析
                                ShareUtil.shareToWxMiniProgram(URLDecoder.decode(imgUrl, "UTF-8"), URLDecoder.decode(title, "UTF-8"), URLDecoder.decode(content, "UTF-8"), URLDecoder.decode(shareUrl + "&type=" + type, "UTF-8"), URLDecoder.decode(webpageurl, "UTF-8"), URLDecoder.decode(username, "UTF-8"));
                            } else {
                                ShareUtil.shareToWeChat(URLDecoder.decode(type, "UTF-8"), URLDecoder.decode(title, "UTF-8"), URLDecoder.decode(shareUrl + "&type=" + type, "UTF-8"), URLDecoder.decode(content, "UTF-8"), URLDecoder.decode(imgUrl, "UTF-8"));
                            }
                        }
                        return true;
                    } else if (!TextUtils.isEmpty(url) && url.contains("shareimg")) {//wap 截取的是base64的图片分享
                        // Everything after 'base64,' is taken as image data; a URL without that
                        // marker gives a single piece, so index 1 throws and the catch returns
                        // false.
                        String[] shareItems = url.split("base64,");
                        // The name is the current time in milliseconds, so each share writes a new
                        // file in the poster directory.
                        String ImgPath = FileManager.getPosterDir() + File.separator + System.currentTimeMillis() + ".png";
                        ImgPath = FileUtils.bitmap2Path(FileUtils.stringToBitmap(shareItems[1]), ImgPath);
                        LogUtils.d("--imgPath--", ImgPath);
                        ShareUtil.shareImageBySystem(mContext, ImgPath);
                        return true;
                    } else if (url.startsWith("alipays://")) {//判断支付宝
                        if (CommonUtils.isAliPayInstalled(mContext)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            LogUtils.d("urlAli", " startWith wx:" + url);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            ToastUtils.shortToast(com.selvovan.common_base.R.string.After_Sale_50);
                            return false;
                        }
                    } else if (url.startsWith("weixin://")) {//判断微信
                        LogUtils.d("urlWx", " startWith wx:" + url);
                        if (CommonUtils.isWeChatInstalled(mContext)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            ToastUtils.shortToast(R.string.After_Sale_51);
                            return false;
                        }
                    } else if (url.contains("https://wx.tenpay.com")) {//wx.tenpay.com
                        LogUtils.d("urlWx", " contains wx:" + url);
                        isWxPay = true;
                        // Example: '...&redirect_url=R' splits on '&' into a piece
                        // 'redirect_url=R', which splits into '' and 'R'; the empty part is
                        // skipped and R is kept. With several such pieces the last non-empty one
                        // wins, and the value is not URL-decoded.
                        String[] whItems = url.split("&");
                        for (String whInfo : whItems) {
                            if (!StringUtil.isEmpty(whInfo) && whInfo.contains("redirect_url=")) {
                                String[] urls = whInfo.split("redirect_url=");
                                for (String url1 : urls) {
                                    if (!StringUtil.isEmpty(url1)) {
                                        whChatPayUrl = url1;
                                        LogUtils.d("--payUrl--", whChatPayUrl);
                                    }
                                }
                            }
                        }
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                view.loadUrl(url);
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        /**
         * Shows the warning only while the fragment is user-visible and not hidden; otherwise any
         * dialog is dropped and the load is cancelled. The trailing isHidden check drops the
         * dialog once more for the hidden case.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (getUserVisibleHint() && !isHidden()) {
                showTipDialog(handler);
            } else {
                hideTipDialog();
                handler.cancel();
            }

            if (isHidden()) {
                hideTipDialog();
            }
        }
    }

    /**
     * Static entry the host calls with activity results; any request code other than 10000, or a
     * call with no pending callback, is ignored. On RESULT_OK every ClipData URI is collected, but
     * a non-null data string replaces that array with its single URI; a cancel or null intent
     * answers null. Past the guards, the callback is always answered and then cleared.
     */
    public static void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000 || mUploadMessageAboveL == null)
            return;
        Uri[] results = null;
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

    /**
     * The IP lookup runs off the main thread, and the URL build and load are posted back because
     * the WebView must be used on the main thread. Example query:
     * '?userId=U&language=L&countryCode=C&deviceType=android&systemVersion=S&appVersion=V&token=&ip=I',
     * with token left empty.
     */
    @Override
    protected void initData() {
        new Thread(() -> {
            ip = AppUtils.getNetExtraNetIpAddress();
            AppUtils.getMainHandler().post(() -> {
                baseParams = "?userId=" + BaseApplication.getInstanceApp().getUserId_2() + "&language=" + AppUtils.getSystemLanguage() + "&countryCode=" + AppUtils.getCountry() + "&deviceType=android&systemVersion=" + AppUtils.getSystemVersion() + "&appVersion=" + AppUtils.getVersionName() + "&token=&ip=" + ip;

                if (StringUtil.isEmpty(shopUrl)) {
                    url = mallUrl + baseParams;
                } else {
                    url = shopUrl + baseParams;
                }

                // onDestroy nulls mWebView, so a lookup that finishes after destruction skips the
                // load.
                if (mWebView != null && !TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                }

            });
        }).start();

        // Runs on the main thread before the posted runnable can execute, so settings and clients
        // are set first.
        initWebView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d("--isVisible--", isVisibleToUser + "");
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("--isHidden--", hidden + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a pay round trip: the redirect is loaded only when both the flag and URL are
        // set and the fragment is user-visible, and the flag is cleared only then, so a hidden
        // fragment retries on a later resume.
        if (isWxPay && whChatPayUrl != null) {
            if (getUserVisibleHint()) {
                mWebView.loadUrl(whChatPayUrl);
                isWxPay = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears cache, history and form data before destroying the WebView; nulling the field is
        // what the posted load in initData checks.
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
