/*
 * Stores configuration values in Android SharedPreferences behind a single shared instance. init
 * keeps the application context and opens the default file; open can later switch to another file,
 * and close drops the current one. Each read and write first checks that a file is open. Before
 * init or after close, writes return false and reads return null, 0 or false.
 */
package com.iflytek.pay.ubp.commonutils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于 SharedPreferences 的配置存储，init 后打开默认文件
 */
public class SharedUtil implements ISharedConfig {
    private static final String DEFAULT_FILE = "ubp_shared";
    private static final SharedUtil instance = new SharedUtil();

    private Context context;
    private SharedPreferences preferences;

    public static SharedUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept rather than the one passed in, so the long-lived
        // singleton holds no Activity.
        this.context = context.getApplicationContext();
        open(DEFAULT_FILE);
    }

    @Override
    public boolean open(String hfID) {
        // Called before init, there is no context to open a file with, so open reports false and
        // leaves preferences as they were.
        if (null == context) {
            return false;
        }
        // Opening another name replaces the current file; values written earlier stay in the old
        // file and are no longer seen.
        preferences = context.getSharedPreferences(hfID, Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public boolean close() {
        preferences = null;
        return true;
    }

    @Override
    public boolean clear() {
        // commit writes synchronously and returns whether the write succeeded, so callers get the
        // real outcome rather than an assumed one.
        return null != preferences && preferences.edit().clear().commit();
    }

    @Override
    public boolean putString(String key, String value) {
        return null != preferences && preferences.edit().putString(key, value).commit();
    }

    @Override
    public boolean putInt(String key, int value) {
        return null != preferences && preferences.edit().putInt(key, value).commit();
    }

    @Override
    public boolean putBoolean(String key, Boolean value) {
        return null != preferences && preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public String getString(String key) {
        return null == preferences ? null : preferences.getString(key, null);
    }

    @Override
    public int getInt(String key) {
        return null == preferences ? 0 : preferences.getInt(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        return null != preferences && preferences.getBoolean(key, false);
    }

    @Override
    public boolean remove(String key) {
        return null != preferences && preferences.edit().remove(key).commit();
    }
}
