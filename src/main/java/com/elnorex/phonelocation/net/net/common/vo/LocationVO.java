package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A user's last uploaded place and when it was uploaded (ms since the epoch).
 */
public class LocationVO {
    private double latitude;
    private double longitude;
    private String address;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public long getTime() {
        return time;
    }
}
