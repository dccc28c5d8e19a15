/*
 * Builds form-parameter maps for the engine's server requests and hands them to the shared
 * NvsServerClient instance, which posts them and reports back through the caller's
 * RequestCallback. Each list method increments the page before sending it and adds a language code
 * chosen by Utils.isZh and the user id from the application instance. The download method passes
 * its arguments straight through to the client with no parameters added.
 */
package com.veltatix.engine;

import android.util.Log;

import com.veltatix.base.utils.Utils;
import com.veltatix.net.NvsServerClient;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.selvovan.UIKit.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class EngineNetApi {
    private static final String TAG = EngineNetApi.class.getSimpleName();

    /**
     * Posts to the fixed path "my/template/listMaterial". The rotation value is only logged, as
     * aspectRatio, and never sent, while tag is forwarded to the client with the request.
     */
    public static void getMaterialList(Object tag,int type,int rotation,int categoryId, int page, int pageSize, RequestCallback<?> dialog) {
        Log.d(TAG, "getMaterialList, type = " + type + " categoryId = " + categoryId + " page = " + page + " pageSize = " + pageSize + " aspectRatio = " + rotation);
        Map<String, String> map = new HashMap<>();
        // The page argument is incremented before sending, so a call with page 0 sends "1".
        page += 1;
        // Types 4 and 15 are requested without a category filter
        if (type != 4 && type != 15){
            map.put("category", String.valueOf(categoryId));
        }
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("type", String.valueOf(type));
        map.put("lang", Utils.isZh() ? "zh" : "en");
        map.put("userId", BaseApplication.getInstanceApp().getUserId_2());
        NvsServerClient.get().requestPost(tag, "my/template/listMaterial", map, dialog);
    }

    /**
     * The endpoint comes from url, and paramsJson is forwarded alongside the form map. A null tag
     * is passed instead of a caller tag.
     */
    public static void getEditMediaMusicTypeList(String paramsJson, String url, int page, int pageSize, RequestCallback<?> dialog) {
        Map<String, String> map = new HashMap<>();
        page += 1;
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("prodType","pvmg10");
        map.put("language", Utils.isZh() ? "zh" : "en");
        map.put("userId", BaseApplication.getInstanceApp().getUserId_2());
        NvsServerClient.get().requestPost(null, paramsJson, url, map, dialog);
    }

    /**
     * Sends the same parameters as the type list, plus audioType placed in the map as given.
     */
    public static void getEditMediaMusicOnlineList(String paramsJson, String url,String audioType, int page, int pageSize, RequestCallback<?> dialog) {
        Map<String, String> map = new HashMap<>();
        page += 1;
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("prodType","pvmg10");
        map.put("audioType",audioType);
        map.put("language", Utils.isZh() ? "zh" : "en");
        map.put("userId", BaseApplication.getInstanceApp().getUserId_2());
        NvsServerClient.get().requestPost(null, paramsJson, url, map, dialog);
    }


    /**
     * Progress and completion arrive through listener, since nothing here waits for the download.
     */
    public static void download(String url, String appPath, String dirName, String id, SimpleDownListener listener) {
        NvsServerClient.get().download(url,appPath,dirName,id,listener);
    }
}
