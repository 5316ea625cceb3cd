// Stand-in for the Baidu map SDK: the map view. No tiles are drawn (the renderer is not rebuilt);
// it is a plain coloured FrameLayout holding a BaiduMap that records what the app does with the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds a BaiduMap; reports it loaded once, after its first layout. */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean loadPosted;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loadPosted) {
            loadPosted = true;
            post(() -> {
                if (!destroyed) {
                    map.notifyLoaded();
                }
            });
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** The stand-in has no zoom controls; recorded only. */
    public void showZoomControls(boolean show) {
    }
}
