/*
 * Keeps one effect SDK context, its render core and an ordered list of video effects in a lazily
 * created singleton. Callers read the list with getEffects and render each entry through
 * processGeneralFilter onto a target texture. initEffect must run first, because the other members
 * use the effects it builds. It closes any previous context and creates sharpen and beauty effects
 * plus an optional toning effect installed from an asset package. restore then reapplies the
 * remembered filter index, beauty switch and five slider values, which live in fields as well as
 * in the effects and so survive a new initEffect.
 */
package me.drarebex.icamera.veltatix;

import android.app.Activity;
import android.text.TextUtils;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoResolution;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.model.BeautyItem;

// 美颜相关
public class EffectManager {

    private static final String BEAUTY_EFFECT_NAME = "Beauty";
    private static final String SHARPEN_EFFECT_NAME = "Sharpen";

    private static final String MEI_SHE_LIC_PATH = "assets:/pvcamera.lic";
    /**
     * Joined with a BeautyItem's resource and lic names to form the package and licence paths in
     * createStickerItem.
     */
    private static final String ASSETS_PATH = "assets:/beauty/";

    /**
     * Order follows insertion: after initEffect the current filter, if any, comes first, followed
     * by beauty, sharpen and toning when beauty is on.
     */
    private final ArrayList<NvsEffect> effects = new ArrayList<>();
    private NvsEffectSdkContext mEffectSdkContext;
    private NvsEffectRenderCore mEffectRenderCore;
    /**
     * Reset by initEffect so that the newly created render core is initialized on the next
     * processGeneralFilter call.
     */
    private boolean mEffectRenderInit = false;
    private NvsEffect sharpenEffect;
    private NvsEffect beautyEffect;
    private NvsEffect toningEffect;
    private NvsEffect currentFilter;
    private boolean enableBeauty = false;

    /**
     * Remembered slider values that restore pushes into new effects; at 0.5, getEffectValue
     * reports 50 for the matching key.
     */
    private float whiteningValue = 0.5f;
    private float reddeningValue = 0.5f;
    private float strengthValue = 0.5f;

    private float schoolColorValue = 0.5f;
    private float sharpnessValue = 0.5f;

    private int filterType = 0;

    private List<BeautyItem> filters;

    public void initEffect(Activity activity, List<BeautyItem> filters, BeautyItem jingYingItem) {
        // Closing first lets initEffect run again; the list is cleared because its effects were
        // made by the previous context.
        NvsEffectSdkContext.close();
        effects.clear();
        this.filters = filters;
        mEffectSdkContext = NvsEffectSdkContext.init(activity, MEI_SHE_LIC_PATH, 0);
        mEffectRenderCore = mEffectSdkContext.createEffectRenderCore();
        mEffectRenderInit = false;
        NvsRational imageParRatio = new NvsRational(9, 16);
        sharpenEffect = mEffectSdkContext.createVideoEffect(SHARPEN_EFFECT_NAME, imageParRatio);
        beautyEffect = mEffectSdkContext.createVideoEffect(BEAUTY_EFFECT_NAME, imageParRatio);
        // Null when the item has no resource or its package fails to install.
        toningEffect = getFilterWithResource(jingYingItem);
        restore();
    }

    private static EffectManager effectManager;

    /**
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static EffectManager getInstance() {
        if (effectManager == null) {
            synchronized (EffectManager.class) {
                if (effectManager == null) {
                    effectManager = new EffectManager();
                }
            }
        }
        return effectManager;
    }

    private EffectManager() {
    }

    /**
     * Types 0 to 3 default to 0.5 and every other type, including type 4, defaults to 0; for
     * example, getDefaultValue(4) returns 0f.
     */
    public float getDefaultValue(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0.5f;
            default:
                return 0f;
        }
    }


    /**
     * Reads live values from the effects, not the fields, and truncates to a whole percent, so
     * 0.555 becomes 55. Keys are case-sensitive, and an unknown key gives 0.
     */
    public int getEffectValue(String key) {
        if (key.equals("Whitening")) {
            return (int) (beautyEffect.getFloatVal("Whitening") * 100);
        } else if (key.equals("Reddening")) {
            return (int) (beautyEffect.getFloatVal("Reddening") * 100);
        } else if (key.equals("Strength")) {
            return (int) (beautyEffect.getFloatVal("Strength") * 100);
        } else if (key.equals("sharpen")) {
            return (int) (sharpenEffect.getFloatVal("Amount") * 100);
        }else if (key.equals("toning")){
            return toningEffect == null ? 0 : (int) (toningEffect.getFilterIntensity()*100);
        }
        return 0;
    }

    public List<BeautyItem> getFilters() {
        return filters;
    }

    /**
     * The contains check stops a repeated enable from adding the effects twice. They are appended
     * after anything already in the list. Removing a null toning effect from an ArrayList does
     * nothing.
     */
    public void enableBeauty(boolean able) {
        enableBeauty = able;
        if (able) {
            if (!effects.contains(beautyEffect)) {
                effects.add(beautyEffect);
                effects.add(sharpenEffect);
                if (toningEffect != null) {
                    effects.add(toningEffect);
                }
            }
        } else {
            effects.remove(beautyEffect);
            effects.remove(sharpenEffect);
            effects.remove(toningEffect);
        }
    }

    public boolean isEnableBeauty() {
        return enableBeauty;
    }

    /**
     * The filter is applied before the beauty switch, so after initEffect the filter precedes the
     * beauty effects in the list; the adjustBeauty calls then push each stored value into the new
     * effects.
     */
    public void restore() {
        switchFilter(filterType);
        enableBeauty(enableBeauty);
        adjustBeauty(0, whiteningValue);
        adjustBeauty(1, reddeningValue);
        adjustBeauty(2, strengthValue);
        adjustBeauty(3, schoolColorValue);
        adjustBeauty(4, sharpnessValue);
    }

    /**
     * Type 3 sets the toning effect's filter intensity rather than a beauty parameter. Its value
     * is stored even when toning is null. Any type outside 0 to 4 is ignored.
     */
    public void adjustBeauty(int type, float value) {
        switch (type) {
            case 0:
                whiteningValue = value;
                beautyEffect.setFloatVal("Whitening", value);
                break;
            case 1:
                reddeningValue = value;
                beautyEffect.setFloatVal("Reddening", value);
                break;
            case 2:
                strengthValue = value;
                beautyEffect.setFloatVal("Strength", value);
                break;
            case 3:
                schoolColorValue = value;
                if (toningEffect != null) {
                    toningEffect.setFilterIntensity(value);
                }
                break;
            case 4:
                sharpnessValue = value;
                sharpenEffect.setFloatVal("Amount", value);
                break;
        }
    }

    public NvsEffect getCurrentFilter() {
        return currentFilter;
    }

    public void switchFilter(int type) {
        // Stored before the null check, so a call made before filters exist is applied later by
        // restore.
        filterType = type;
        if (currentFilter != null) {
            effects.remove(currentFilter);
            currentFilter = null;
        }
        if (filters == null) {
            return;
        }
        // Throws if type is outside the list. An item with an empty resource yields no effect,
        // which leaves no filter active. Each switch builds a new effect through the asset install
        // path.
        NvsEffect effect = getFilterWithResource(filters.get(type));
        if (effect != null) {
            effects.add(effect);
            currentFilter = effect;
        }
    }


    /**
     * Returns the live list, so later enable, disable and switch calls change what the caller
     * holds.
     */
    public ArrayList<NvsEffect> getEffects() {
        return effects;
    }

    public boolean processGeneralFilter(NvsEffect filterEffect, int textureId, int width, int height, int resultTextureId, long pts) {
        if (mEffectRenderCore == null) {
            return false;
        }
        // Initialized once on the first render; if initialize returns false, it is tried again on
        // the next call.
        if (!mEffectRenderInit) {
            mEffectRenderInit = mEffectRenderCore.initialize(8);
        }
        NvsVideoResolution imageResolution = new NvsVideoResolution();
        imageResolution.imageWidth = width;
        imageResolution.imageHeight = height;
        imageResolution.imagePAR = new NvsRational(1, 1);
        int ret = mEffectRenderCore.renderEffect(filterEffect, textureId, imageResolution, resultTextureId, pts, 0);
        if (ret != 0) {
            return false;
        }
        return true;
    }

    private NvsEffect getFilterWithResource(BeautyItem item) {
        if (TextUtils.isEmpty(item.resource)) {
            return null;
        }
        NvsRational imageParRatio = new NvsRational(9, 16);
        String path = createStickerItem(item);
        if (path == null) {
            return null;
        }
        return mEffectSdkContext.createVideoEffect(path, imageParRatio);
    }

    /**
     * On success returns whatever installAssetPackage wrote into the builder, which
     * getFilterWithResource then uses as the effect name for createVideoEffect.
     */
    private String createStickerItem(BeautyItem item) {
        StringBuilder error = new StringBuilder();
        int result;
        String packagePath = ASSETS_PATH + item.resource;
        String licFilePath = ASSETS_PATH + item.lic;
        result = mEffectSdkContext.getAssetPackageManager().
                installAssetPackage(packagePath, licFilePath, 0, true, error);
        // 0: installed, 2: already installed, 12: needs upgrade
        if (result != 0 && result != 2) {
            // An upgrade is attempted only for that code; a non-zero upgrade status, like any
            // other install code, gives null.
            if (result == 12) {
                int status = mEffectSdkContext.getAssetPackageManager().upgradeAssetPackage(packagePath, null,
                        0, true, error);
                if (status != 0) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return error.toString();
    }

    /**
     * Clears every listed effect and then the three fixed ones, so beauty, sharpen and toning are
     * released even when beauty is off and they are not in the list. The currentFilter field keeps
     * its reference after the list is cleared.
     */
    public void releaseEffects() {
        for (NvsEffect effect : effects) {
            mEffectRenderCore.clearEffectResources(effect);
        }
        effects.clear();
        mEffectRenderCore.clearEffectResources(sharpenEffect);
        mEffectRenderCore.clearEffectResources(beautyEffect);
        mEffectRenderCore.clearEffectResources(toningEffect);
    }
}
