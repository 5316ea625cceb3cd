// Stand-in for the duoduo permission library: asks Android for the runtime permissions
// not yet granted (support-library ActivityCompat / ContextCompat).
package com.safe.duoduo.permissionlibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission requests. */
public class PermissionHelp {
    /** Request code used for the system permission dialog. */
    public static final int REQUEST_CODE = 0x7E11;

    /**
     * Asks for the permissions not yet granted; when all are granted already, calls
     * {@code callback.onGranted()} (if the callback is non-null) right away.
     */
    public static void requestPermissons(Activity activity, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        } else if (callback != null) {
            callback.onGranted();
        }
    }
}
