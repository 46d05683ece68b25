/*
 * Thin wrapper over the private SharedPreferences file "zcgamesdk". ins builds a new wrapper on
 * each call, so an instance holds no state of its own. PluginApi reads the saved token through
 * getString.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * SDK 的本地配置
 */
public class ConfigUtil {
    private final SharedPreferences preferences;

    private ConfigUtil(Context context) {
        preferences = context.getSharedPreferences("zcgamesdk", Context.MODE_PRIVATE);
    }

    public static ConfigUtil ins(Context context) {
        return new ConfigUtil(context);
    }

    public String getString(String key) {
        // A missing key returns the default given here instead of null.
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply writes to disk in the background, but a read straight after it in the same process
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
