// Stand-in for the duoduo permission library: told when all asked permissions are granted.
package com.safe.duoduo.permissionlibrary;

/** Called when every requested permission is already granted. */
public interface PermissionCallback {
    void onGranted();
}
