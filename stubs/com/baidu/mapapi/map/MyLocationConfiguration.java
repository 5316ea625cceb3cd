// Stand-in for the Baidu map SDK: how the map shows the user's own location (recorded only).
package com.baidu.mapapi.map;

/** My-location display settings. */
public class MyLocationConfiguration {
    /** How the map follows the user's location. */
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
