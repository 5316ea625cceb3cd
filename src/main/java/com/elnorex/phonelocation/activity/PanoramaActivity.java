/*
 * Opens street view for a point. startIntent puts the coordinates into the intent only for a
 * usable point. initView then either loads the map page for them, or shows a notice and closes
 * when they are absent.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.util.T;

/**
 * Street view of a point, in a web view.
 */
public class PanoramaActivity extends BaseActivity {

    /**
     * Without a point, or with a failed fix (Double.MIN_VALUE), the screen says so and closes.
     */
    public static void startIntent(Context context, LatLng latLng) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        if (latLng != null && latLng.latitude != Double.MIN_VALUE) {
            intent.putExtra("latitude", latLng.latitude);
            intent.putExtra("longitude", latLng.longitude);
        }
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("街景");
        // Only latitude is checked because startIntent puts both extras together or neither, so
        // the 0 defaults below are never used.
        if (!getIntent().hasExtra("latitude")) {
            T.showShort(this, "还未获取到您的位置，请稍后再试");
            finish();
            return;
        }
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Builds the query as latitude then longitude; for example, a point at 39.9 and 116.4
        // gives latlng=39.9,116.4.
        webView.loadUrl("https://map.baidu.com/?panotype=street&latlng=" + getIntent().getDoubleExtra("latitude", 0)
                + "," + getIntent().getDoubleExtra("longitude", 0));
    }
}
