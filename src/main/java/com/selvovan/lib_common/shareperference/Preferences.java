/*
 * Wraps one private SharedPreferences file behind a lazily created single instance. Getters pass a
 * caller-supplied default, except getString(name), which defaults to an empty string. Each putter
 * opens an editor, writes one key and applies it in the background. The one exception is putString
 * with commit true, which writes synchronously.
 */
package com.selvovan.lib_common.shareperference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePrefrence 封装类
 */
public class Preferences {

    /**
     * Android stores the values in a shared_prefs file named after this string, so renaming it
     * would leave earlier saved values unreachable.
     */
    private static final String PREF_NAME = "app.local.dbfile";
    private SharedPreferences mSettings;

    private static Preferences mPreferences;

    /**
     * 保存安装引导的状态
     */
    public static final String SP_KEY_INSTALL_GUIDE = "install_guide";
    /**
     * 保存用户是都是第一次登入的状态
     */
    public static final String SP_KEY_FIRST_GUIDE = "first_guide";


    private Preferences(Context context) {
        mSettings = context.getApplicationContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used, and later calls get the stored instance whatever
     * context they pass. Keeping the application context means the instance never holds an
     * Activity.
     */
    public static Preferences getInstance(Context context) {
        if (null == mPreferences) {
            mPreferences = new Preferences(context.getApplicationContext());
        }
        return mPreferences;
    }

    public SharedPreferences getSharePreferences() {
        return mSettings;
    }

    public boolean isContains(String name) {
        return mSettings.contains(name);
    }

    public int getInt(String name, int value) {
        return mSettings.getInt(name, value);
    }

    public void putInt(String name, int value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public String getString(String name) {
        return mSettings.getString(name, "");
    }

    public String getString(String name, String value) {
        return mSettings.getString(name, value);
    }

    public void putString(String name, String value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * commit blocks until the write finishes and returns a success flag, which is not used here,
     * while apply returns at once.
     */
    public void putString(String name, String value, boolean commit) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(name, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public long getLong(String name, long value) {
        return mSettings.getLong(name, value);
    }

    public void putLong(String name, long value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public boolean getBoolean(String name, boolean value) {
        return mSettings.getBoolean(name, value);
    }

    public void putBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.remove(key);
        editor.apply();
    }


}
