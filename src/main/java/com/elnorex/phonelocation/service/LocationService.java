/*
 * Keeps one registered callback and, between startRequest and stopRequest, calls its
 * requestLocation on the main looper once every PERIOD. The Runnable request posts itself again
 * after each run, so the pending message on handler is the whole timer. startRequest removes any
 * pending copy before posting, so repeated starts never run two chains, and stopRequest and
 * onDestroy remove it. unregisterCallback clears the field only when the same binder is passed, so
 * an older client cannot drop a newer one.
 */
package com.elnorex.phonelocation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;

/**
 * Between startRequest and stopRequest, asks the registered callback for a fix once a period, so
 * the location stays fresh while the map is not on screen.
 */
public class LocationService extends Service {
    public static final long PERIOD = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ILocationServiceCallback callback;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            try {
                if (callback != null) {
                    callback.requestLocation();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Posted again even when no callback is registered or the call failed, so the cycle
            // runs until it is removed.
            handler.postDelayed(this, PERIOD);
        }
    };

    private final ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback callback) {
            LocationService.this.callback = callback;
        }

        @Override
        public void unregisterCallback(ILocationServiceCallback callback) {
            if (LocationService.this.callback != null && LocationService.this.callback.asBinder() == callback.asBinder()) {
                LocationService.this.callback = null;
            }
        }

        @Override
        public void startRequest() {
            handler.removeCallbacks(request);
            handler.postDelayed(request, PERIOD);
        }

        @Override
        public void stopRequest() {
            handler.removeCallbacks(request);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(request);
        super.onDestroy();
    }
}
