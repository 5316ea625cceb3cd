// Stand-in for the Baidu location SDK: reads the device's last known location from Android's
// LocationManager, its address from Geocoder, and reports it once per start() on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** Locates the device on start(); stop() drops a fix not yet delivered. */
public class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int generation;
    private static Geocoder geocoder;
    private static Context geocoderContext;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Accepted; the stand-in always reports one fix per start(). */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Reads the last known fix, looks up its address on a background thread, then reports it. */
    public void start() {
        final int started = generation;
        final Location fix = lastKnown();
        Thread worker = new Thread(() -> {
            final BDLocation location = toBdLocation(fix);
            mainHandler.post(() -> {
                if (started != generation) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            });
        }, "LocationClient");
        worker.setDaemon(true);
        worker.start();
    }

    /** Stops delivering any fix still pending. */
    public void stop() {
        generation++;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private BDLocation toBdLocation(Location fix) {
        BDLocation location = new BDLocation();
        if (fix == null) {
            return location;
        }
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        try {
            List<Address> found = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                location.setProvince(nonNull(address.getAdminArea()));
                location.setCity(nonNull(address.getLocality()));
                location.setAddrStr(address.getMaxAddressLineIndex() >= 0
                        ? nonNull(address.getAddressLine(0)) : "");
            }
        } catch (Exception e) {
            // no geocoder or no network: the fix is reported without an address
        }
        return location;
    }

    /** The Geocoder every client of this application uses (one per application; tests set its results). */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.getDefault());
            geocoderContext = app;
        }
        return geocoder;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
