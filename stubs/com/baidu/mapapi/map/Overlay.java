// Stand-in for the Baidu map SDK: an overlay recorded by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

/** A recorded overlay; keeps the options it was made from. */
public class Overlay {
    private final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }
}
