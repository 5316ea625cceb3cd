package com.elnorex.phonelocation.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    /**
     * @return the name of the connected Wi-Fi network; "" when there is none
     */
    public static String getNetName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return wifiInfo == null || wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID();
    }
}
