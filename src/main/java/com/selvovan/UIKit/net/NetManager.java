/*
 * Lazily creates one shared holder for a Retrofit API proxy and uses it to build an OTA update
 * query. queryOtaNet sorts each firmware part (gm, pd, bt) by the first character of its
 * bootloader version. It records the chosen type in static fields that other code can read after
 * the call, and picks each part's parameter key from that result. It then returns the API's
 * Observable with a timeout. The proxy comes from RetrofitUtil's Gson-backed cache, so the service
 * object is created once per interface class. A null return means no request was built.
 */
package com.selvovan.UIKit.net;

import android.text.TextUtils;
import android.util.Log;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ota.OtaResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class NetManager {
    /**
     * volatile makes a thread that reads a non-null reference without the lock also see the fully
     * constructed object.
     */
    private volatile static NetManager messageManager;
    private NetApi mApi;

    private NetManager() {

        if (!TextUtils.isEmpty("http://ota.example/app/api/")) {
            // RetrofitUtil caches by interface name, so any later lookup of NetApi, whatever its
            // URL, returns this same proxy.
            mApi = RetrofitUtil.getInstance().getGsonService(NetApi.class, "http://ota.example/app/api/");
        }
    }

    public static NetManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // lock, stops two threads that both passed the first check from creating two instances.
        if (messageManager == null) {
            synchronized (NetManager.class) {
                if (messageManager == null) {
                    messageManager = new NetManager();

                }
            }
        }
        return messageManager;
    }


    public NetApi getNetApi() {
        return mApi;
    }

    /**
     * 2300 ms, applied in queryOtaNet by timeout, so a slow reply ends in a TimeoutException well
     * before the client's own 10 s limits.
     */
    public static final int OTA_NET_REQUEST_TIMEOUT = 1150 * 2;

    /**
     * The three types are static and rewritten by every queryOtaNet call that passes the
     * null-proxy check, so they reflect the most recent call from any thread: 1 by default, 2 for
     * the alternative bootloader family.
     */
    public static int OTA_FIRMWARE_TYPE_GM;
    public static int OTA_FIRMWARE_TYPE_PD;
    public static int OTA_FIRMWARE_TYPE_BT;

    public Observable<OtaResponse>
    queryOtaNet(String app_Version, String gm_version, String pd_version,
                String bt_version, String gm_bootloader, String pd_bootloader,
                String bt_bootloader, String big_version) {

        if (mApi == null) {
            Log.d("lzqNet", "request net api is null");
            return null;
        }

        boolean isGmGm = false;
        boolean isPdRs = false;
        boolean isBtTlw = false;
        // Stays true only when the pd bootloader starts with neither "1" nor "2".
        boolean isOther4Eg = true;
        final String OK = "0.0.0";

        // Reset on each call so that a previous call's value of 2 cannot carry over.
        OTA_FIRMWARE_TYPE_PD = 1;
        // Examples: "1.0.3" gives type 1 with key pd_version, and "2.1.0" gives type 2 with key
        // pdrs_version. "0.9" matches neither and leaves isOther4Eg true.
        if (pd_bootloader.startsWith("1")) {
            Log.w("lzqNet", "ask net for pd bootloader version = " + pd_bootloader);
            isPdRs = false;
            isOther4Eg = false;
            OTA_FIRMWARE_TYPE_PD = 1;
        } else if (pd_bootloader.startsWith("2")) {
            Log.w("lzqNet", "ask net for pd-rs bootloader version = " + pd_bootloader);
            isPdRs = true;
            isOther4Eg = false;
            OTA_FIRMWARE_TYPE_PD = 2;
        }

        // For an unrecognised pd bootloader, the request goes ahead only if pd_version is exactly
        // "0.0.0". For example, "1.2.0" returns null and sends nothing.
        if (isOther4Eg) {
            if (!OK.equals(pd_version)) {
                Log.d("lzqNet", "ask net ota exp pd version = " + pd_version);
                return null;
            } else {
                Log.d("lzqNet", "ask net bootloader pd version = " + pd_version);
            }
        } else {
            Log.d("lzqNet", "ask net not bootloader pd version = " + pd_version);
        }

        OTA_FIRMWARE_TYPE_BT = 1;
        // "3.0.1" gives type 2 and key bttlw_version. Any other prefix, including an empty string,
        // gives type 1 and key bt_version.
        if (bt_bootloader.startsWith("3")) {
            Log.w("lzqNet", "ask net for bt-tlw bootloader version = " + bt_bootloader);
            isBtTlw = true;
            OTA_FIRMWARE_TYPE_BT = 2;
        } else {
            Log.w("lzqNet", "ask net for bt bootloader version = " + bt_bootloader);
            isBtTlw = false;
        }

        OTA_FIRMWARE_TYPE_GM = 1;
        // "2.4" gives type 2 and key gmgm_version. Anything else gives type 1 and key gm_version.
        if (gm_bootloader.startsWith("2")) {
            Log.w("lzqNet", "ask net for gm-gm bootloader version = " + gm_bootloader);
            isGmGm = true;
            OTA_FIRMWARE_TYPE_GM = 2;
        } else {
            Log.w("lzqNet", "ask net for gm bootloader version = " + gm_bootloader);
            isGmGm = false;
        }

        // Each part contributes one version entry under a key chosen by its flag, plus its
        // bootloader version under a fixed key.
        HashMap<String, String> map = new HashMap<>();
        map.put("app_version", app_Version);

        if(isGmGm) {
            map.put("gmgm_version", gm_version);
        } else {
            map.put("gm_version", gm_version);
        }

        if(isPdRs) {
            map.put("pdrs_version", pd_version);
        } else {
            map.put("pd_version", pd_version);
        }

        if(isBtTlw) {
            map.put("bttlw_version", bt_version);
        } else {
            map.put("bt_version", bt_version);
        }

        map.put("gm_bootloader_version", gm_bootloader);
        map.put("pd_bootloader_version", pd_bootloader);
        map.put("bt_bootloader_version", bt_bootloader);
        map.put("big_version", big_version);

        // The RetrofitUtil interceptor used by this client also appends userId as a URL query
        // parameter on every request.
        map.put("userId", BaseApplication.getInstanceApp().getUserId_2());

        // With trampoline on both sides and the synchronous RxJava2 call adapter, the HTTP call
        // and delivery run on the subscribing thread. timeout signals its error on the computation
        // scheduler.
        return mApi.queryOta(map).subscribeOn(Schedulers.trampoline()).observeOn(Schedulers.trampoline()).
                timeout(OTA_NET_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    }
}
