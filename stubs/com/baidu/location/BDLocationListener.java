// Stand-in for the Baidu location SDK: the listener LocationClient reports fixes to.
package com.baidu.location;

/** Receives fixes on the main thread. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
