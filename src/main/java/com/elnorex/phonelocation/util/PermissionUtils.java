/*
 * Reads the result array of a runtime permission request.
 */
package com.elnorex.phonelocation.util;

import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * @return whether every requested permission was granted
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as refused, not as all granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
