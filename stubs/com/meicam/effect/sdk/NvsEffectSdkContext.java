// Stand-in for the Meicam effect SDK (com.meicam), which no registry serves. The licence check stays in force: the
// stand-in can't verify a licence, so it runs unauthorised, as the SDK does when verification fails: init still
// gives the context, and what it renders carries a watermark (NvsEffectRenderCore). No licence file ships here.
// With a context, built-in effects ("Beauty", "Sharpen") and installed asset packages can be created.
package com.meicam.effect.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.meicam.sdk.NvsRational;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class NvsEffectSdkContext {
    static final String TAG = "NvsEffectSdkContext";
    private static final List<String> BUILT_IN = Arrays.asList("Beauty", "Sharpen");
    private static NvsEffectSdkContext sInstance;

    private final NvsAssetPackageManager mPackageManager;

    private NvsEffectSdkContext(Context context) {
        mPackageManager = new NvsAssetPackageManager(context);
    }

    public static synchronized NvsEffectSdkContext init(Activity activity, String licPath, int flags) {
        if (sInstance == null) {
            Log.w(TAG, "licence " + licPath + " not verified: running unauthorised, with a watermark");
            sInstance = new NvsEffectSdkContext(activity.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized void close() {
        sInstance = null;
    }

    /** "assets:/x" names an asset, anything else a file; it must exist and not be empty. */
    static boolean readable(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        try (InputStream in = path.startsWith("assets:/")
                ? context.getAssets().open(path.substring("assets:/".length()))
                : new FileInputStream(new File(path))) {
            return in.read() != -1;
        } catch (IOException e) {
            return false;
        }
    }

    public NvsEffectRenderCore createEffectRenderCore() {
        return new NvsEffectRenderCore();
    }

    /** A built-in effect name or the id of an installed package; null for anything else. */
    public NvsEffect createVideoEffect(String id, NvsRational imagePAR) {
        if (BUILT_IN.contains(id) || mPackageManager.isInstalled(id)) {
            return new NvsEffect(id);
        }
        Log.w(TAG, "no such effect: " + id);
        return null;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return mPackageManager;
    }
}
