/*
 * Keeps the last coordinates in the private "location" preferences file, each double stored as its
 * raw 64-bit pattern under a long key.
 */
package com.elnorex.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last good coordinates; 0 when there are none.
 */
public class CacheInteracter {
    private final SharedPreferences preferences;

    public CacheInteracter(Context context) {
        preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        // SharedPreferences has no double type. The bit pattern round-trips exactly, and the 0L
        // default decodes to 0.0.
        return Double.longBitsToDouble(preferences.getLong("latitude", 0L));
    }

    public void setLatitude(double latitude) {
        preferences.edit().putLong("latitude", Double.doubleToLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(preferences.getLong("longitude", 0L));
    }

    public void setLongitude(double longitude) {
        preferences.edit().putLong("longitude", Double.doubleToLongBits(longitude)).apply();
    }
}
