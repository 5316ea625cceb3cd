/*
 * Reads facts about this app and other installed apps through the package manager of
 * MyApplication.appContext, which must be set before any call.
 */
package com.elnorex.phonelocation.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elnorex.phonelocation.MyApplication;

/**
 * The app's name, its manifest meta-data, and whether another app is installed.
 */
public class PublicUtil {

    public static String getAppName() {
        return MyApplication.appContext.getApplicationInfo().loadLabel(MyApplication.appContext.getPackageManager()).toString();
    }

    /**
     * @return the application meta-data value under that key, as text; null when absent
     */
    public static String metadata(String key) {
        // metaData is null when the manifest declares none, so that and a missing key both give
        // null.
        Bundle metaData = applicationInfo().metaData;
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : value.toString();
    }

    public static boolean metadataBoolean(String key) {
        // parseBoolean is true only for "true" in any letter case, so a missing key or any other
        // value gives false.
        return Boolean.parseBoolean(metadata(key));
    }

    public static boolean checkApkExist(String packageName) {
        try {
            // Flags 0 are enough; only whether the lookup throws matters.
            MyApplication.appContext.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static ApplicationInfo applicationInfo() {
        try {
            return MyApplication.appContext.getPackageManager().getApplicationInfo(MyApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is expected to exist, so a failure becomes an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
