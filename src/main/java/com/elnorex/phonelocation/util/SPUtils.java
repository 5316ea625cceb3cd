package com.elnorex.phonelocation.util;

/**
 * The same store as SharePreferenceUtils, under the names some screens use.
 */
public class SPUtils {

    public static void setParam(String key, Object value) {
        SharePreferenceUtils.put(key, value);
    }

    public static Object getParam(String key, Object defaultValue) {
        return SharePreferenceUtils.get(key, defaultValue);
    }
}
