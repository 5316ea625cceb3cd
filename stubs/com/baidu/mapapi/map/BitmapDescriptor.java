// Stand-in for the Baidu map SDK: an icon for markers, kept as its resource id.
package com.baidu.mapapi.map;

/** A marker icon. */
public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
