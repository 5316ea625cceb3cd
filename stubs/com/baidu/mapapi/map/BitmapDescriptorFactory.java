// Stand-in for the Baidu map SDK: makes BitmapDescriptor objects.
package com.baidu.mapapi.map;

/** Factory for BitmapDescriptor. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
