/*
 * Shows where a friend last was. initView registers with EventBus and asks LocationInterface for
 * that friend's last location, and onLastLocation draws the reply on the Baidu map. The map view's
 * lifecycle is forwarded from the activity's own, and the subscription lasts from initView until
 * onDestroy.
 */
package com.elnorex.phonelocation.activity.location;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.bean.eventbus.LastLocationEvent;
import com.elnorex.phonelocation.net.net.common.vo.LocationVO;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A friend's last uploaded place on the map, with its address and time.
 */
public class LocationActivity2 extends BaseActivity {
    private MapView mapView;

    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, LocationActivity2.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location2;
    }

    @Override
    protected void initView() {
        // Registered before the request goes out, because the reply is posted from a network
        // thread and could otherwise arrive with no subscriber.
        EventBus.getDefault().register(this);
        showBack();
        String phone = getIntent().getStringExtra("phone");
        setTitle(phone);
        mapView = findViewById(R.id.bmapView);
        // The phone extra is used as the friend's user name and passed to the lookup as it is.
        LocationInterface.lastLocation(phone);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLastLocation(LastLocationEvent event) {
        // On failure the server's message is shown and the map keeps whatever it already had.
        if (!event.getResponse().success()) {
            T.showLong(this, event.getResponse().getMessage());
            return;
        }
        LocationVO location = event.getResponse().getData();
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        BaiduMap baiduMap = mapView.getMap();
        // Clearing first leaves a single marker even if several replies arrive.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_iocn)));
        // Centres on the point at zoom 18, a street-level view.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18f).build()));
        ((TextView) findViewById(R.id.tv_address)).setText(location.getAddress());
        ((TextView) findViewById(R.id.tv_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(location.getTime())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy and the subscription is dropped after it.
        // Until then, every LastLocationEvent reaches onLastLocation.
        mapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
