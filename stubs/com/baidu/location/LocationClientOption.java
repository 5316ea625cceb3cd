// Stand-in for the Baidu location SDK: LocationClient settings, accepted and ignored
// (the stand-in always reads GPS, then network, then passive last known locations).
package com.baidu.location;

/** Settings for a LocationClient. */
public class LocationClientOption {
    /** The location mode the app asks for. */
    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
