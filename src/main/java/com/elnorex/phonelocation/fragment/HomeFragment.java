/*
 * Shows the user's own position on a Baidu map and lets them look up another phone number, send an
 * SOS text or open a street panorama. Location fixes come from LocationClient into
 * onReceiveLocation and showLocation, which centre the map, cache the point through
 * CacheInteracter and report it by way of saveLocationBean. The first fix also checks the city's
 * free status on a background thread, which posts back to the main-thread Handler. A bound
 * LocationService can ask for a fresh fix through the callback stub, and onResume and onStop tell
 * it to stop or start its own requests. A number lookup runs clickLocation, then FriendInterface;
 * its reply comes back as an EventBus ApiResponse to requestFriend.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.NetworkUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.activity.location.LocationActivity2;
import com.elnorex.phonelocation.activity.setting.PayActivity;
import com.elnorex.phonelocation.activity.setting.SOSActivity;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.DialogFragmentHelper;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.dialog.ShowAddFriendTipsDialog;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.listener.MyOrientationListener;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.LatngUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.PermissionUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SMSUtil;
import com.elnorex.phonelocation.util.SPUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Acts as the map's load and status listener, the location SDK listener, the orientation sensor
 * listener and the click listener, so all of these callbacks arrive here on the object that owns
 * the map and the client.
 */
public class HomeFragment extends BaseFragment implements
        BaiduMap.OnMapLoadedCallback, BDLocationListener,
        MyOrientationListener.OnOrientationListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {
    private static final int SUCCEED = 9;
    private static final int FAIL = -1;

    private boolean isFirstLoc = true;// 是否首次定位
    private boolean isRequest = false;
    private boolean isFirstShowDialog;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;

    private LatLng textOverlayLatLng;

    private Overlay pointOverlay;
    private Overlay textOverlay;
    private CacheInteracter interacter;

    private int mXDirection = -1;

    private MyOrientationListener myOrientationListener;

    private LocationClientOption option;
    private String mPhoneNumber;
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private static final int REQUEST_LOCATION = 100;
    public static final int REQUEST_SEARCH = 1000;
    public static final int REQUEST_PAY = 2000;
    private int count = 0;
    private WebView mWebPanorama;// 全景
    View tv_dialog;

    private String address;
    /**
     * Main-thread handler with two messages: 0 is a repeating ten-minute timer, and 1 is posted by
     * the city-free check when its result has been stored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sends a location-time update with an empty DTO, then schedules itself again, so
                // it repeats every 600000 ms until showLocation resets it or onDestroy clears the
                // queue.
                case 0:
                    LocationInterface.updaeLocationTime(new LastLocationDto());
                    handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
                    break;
                // Runs after setCityFree has written the cityFree preference, so the tip view's
                // visibility is worked out again with the new result before the one-time prompt
                // may show.
                case 1:
                    if (FreeExpireHelp.isNeedPay()) {
                        tv_dialog.setVisibility(View.VISIBLE);
                    } else {
                        tv_dialog.setVisibility(View.GONE);
                    }
                    showUsePromptDialog();
                    break;
            }
        }
    };


    private ILocationService iLocationService;

    /**
     * Binding is made in onCreateView with BIND_AUTO_CREATE and released in onDestroyView, so the
     * service reference is only live between those two calls.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers the callback stub as soon as the binder arrives, which lets the service
            // trigger requestLocation from then on.
            iLocationService = ILocationService.Stub.asInterface(service);
            try {
                iLocationService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the reference makes the null checks in onResume, onStop and onDestroyView
            // skip their remote calls after the service goes away.
            if (iLocationService != null) {
                try {
                    iLocationService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Remote callback the service uses to ask for a new fix; setting isRequest makes showLocation
     * accept the next fix even after the first one.
     */
    private ILocationServiceCallback.Stub callback = new ILocationServiceCallback.Stub() {
        @Override
        public void requestLocation() throws RemoteException {

            // mLocClient is null until initLocationSdk has run, so a request made before
            // permissions are granted or the map has loaded is ignored.
            if (mLocClient != null) {
                mLocClient.start();
                isRequest = true;
            }
        }
    };


    /**
     * 使用提示弹框
     */
    private void showUsePromptDialog() {
        // Shows the prompt at most once per created view, because initView sets the flag and this
        // clears it, and only when FreeExpireHelp says no payment is needed.
        if (isFirstShowDialog && !FreeExpireHelp.isNeedPay()) {
            isFirstShowDialog = false;
            ShowAddFriendTipsDialog showAddFriendTipsDialog = new ShowAddFriendTipsDialog(context)
                    .setOnClickListener(new ShowAddFriendTipsDialog.OnClickListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            showAddFriendTipsDialog.show();

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the views and map first, so the service callback cannot reach mLocClient before
        // the fields it uses exist.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);

        Intent intent = new Intent(context, LocationService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before unbinding so the service holds no callback into a view that is gone;
        // if the service already disconnected, only the unbind runs.
        if (iLocationService != null) {
            try {
                iLocationService.unregisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(connection);
    }

    public void initView(View view) {
        // Re-armed on each view creation, so the usage prompt can appear once more after the view
        // is rebuilt.
        isFirstShowDialog = true;
        tv_dialog = view.findViewById(R.id.tv_location_dialog);
        tv_dialog.setOnClickListener(v -> {
            // The tip dialog's OK button leads to the same number-entry dialog, so both branches
            // end at showEditFriendDialog.
            if (FreeExpireHelp.isShowAddFriendTip()) {
                showAddFriendTips();
            } else {
                showEditFriendDialog();
            }
        });
        view.findViewById(R.id.ll_streent).setOnClickListener(v -> panoramaClick());
        view.findViewById(R.id.ll_sos).setOnClickListener(v -> sos());
        // Sets an initial visibility from the current payment state; handler message 1 sets it
        // again after the city check.
        if (FreeExpireHelp.isNeedPay()) {
            tv_dialog.setVisibility(View.VISIBLE);
        } else {
            tv_dialog.setVisibility(View.GONE);
        }

        // 初始化地图
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        //方向传感器事件
        myOrientationListener = new MyOrientationListener(context);
        myOrientationListener.setOnOrientationListener(this);
        //读取上一次位置
        interacter = new CacheInteracter(context);
        // Starts the distance baseline of saveLocationBean at the last cached point, so the first
        // report after launch is measured against where the app last saw the user.
        lastLatitude = interacter.getLatitude();
        lastLongitude = interacter.getLongitude();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Hides the map's child at index 1 only if it is an image or zoom control, then turns off the
     * built-in zoom buttons; it runs on map load and on each resume.
     */
    private void mapConfig() {
        View child = mMapView.getChildAt(1);
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    /**
     * 初始化百度定位SDK
     */
    public void initLocationSdk() {
        // The client is made once and keeps this fragment as its listener; later calls only
        // replace its options and start it again.
        if (mLocClient == null) {
            mLocClient = new LocationClient(context.getApplicationContext());
            mLocClient.registerLocationListener(this);
        }
        // Asks for high-accuracy mode in bd09ll coordinates with GPS, altitude and address, and a
        // 1000 ms scan span; showLocation stops the client after a fix is handled, so the span
        // mostly applies while no fix has been accepted.
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setScanSpan(1000);
        option.setIsNeedAltitude(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // NORMAL mode with direction enabled and the default marker icon, applied to the map's
        // own-location layer.
        MyLocationConfiguration mConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, null);
        mBaiduMap.setMyLocationConfiguration(mConfig);

        try {
            LocationManager locationManager;
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path that sets up the SDK ends by starting the client, so initLocationSdk also
        // serves as a request for a new fix.
        mLocClient.start();
    }

    @Override
    public void onMapLoaded() {
        mapConfig();
        // Below API 23 there are no runtime permissions, so the SDK is started once the map has
        // loaded; from API 23 on, onResume starts it through verifyPermissions instead.
        if (Build.VERSION.SDK_INT < 23) {
            initLocationSdk();
        }
    }

    /**
     * 定位监听
     * 定位SDK监听函数
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive when there is no location or no map view are dropped without stopping
        // the client.
        if (location == null || mMapView == null) {
            return;
        }
        showLocation(location);
    }

    /**
     * Last point sent to the server, used by saveLocationBean as the start of its distance check.
     */
    private double lastLatitude;
    private double lastLongitude;

    @Override
    public void onResume() {
        //判断权限，没有权限进行请求
        if (Build.VERSION.SDK_INT >= 23) {
            verifyPermissions();
        }
        mMapView.onResume();
        // While this screen is visible the service is told to stop its own requests; onStop tells
        // it to start them again.
        if (iLocationService != null) {
            try {
                iLocationService.stopRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The orientation listener runs only between onResume and onPause, so the one-minute
        // refresh in onOrientationChanged happens only while the fragment is in the foreground.
        myOrientationListener.start();
        mapConfig();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        myOrientationListener.stop();
        super.onPause();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered between onStart and onStop, so number lookup replies posted while the
        // fragment is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Hands location requests back to the service once the fragment is no longer visible.
        if (iLocationService != null) {
            try {
                iLocationService.startRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both coarse and fine location must already be granted to start the SDK; if either is
     * missing, permission is requested.
     */
    public void verifyPermissions() {
        int permissionLocation = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionLocation2 = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionLocation == PackageManager.PERMISSION_GRANTED && permissionLocation2 == PackageManager.PERMISSION_GRANTED) {
            initLocationSdk();
        } else {
            requestPermissions();//请求权限方法
        }
    }

    /**
     * When the system does not ask for a rationale for either permission, the request goes out at
     * once; otherwise an explanation dialog runs first, and its cancel button does nothing.
     */
    private void requestPermissions() {
        //申请定位所需要的权限
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_LOCATION, REQUEST_LOCATION);
        } else {
            //提示授权
            showAlertDialog("权限申请", "感谢使用，为了您更好的使用体验，请授予应用获取位置的权限，否则您可能无法正常使用，谢谢您的支持。", new
                    DialogInterface.OnClickListener() {
                        // Asks again with the same request code, so the result also arrives at
                        // onRequestPermissionsResult.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_LOCATION, REQUEST_LOCATION);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // Starts the SDK only when PermissionUtils accepts the grant results; other
                // request codes go to the superclass.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    initLocationSdk();
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }

        }
    }

    /**
     * 方向改变时调用
     */
    @Override
    public void onOrientationChanged(float x) {
        // The heading is kept only as an int; the sensor callback is also used as a periodic
        // trigger for new fixes.
        mXDirection = (int) x;
        //距上次定位超过一分钟则重新定位
        if (mLocClient != null) {
            // saveTime starts at 0, so the first sensor event after the client exists always
            // starts a fix; after that a new start needs more than 60000 ms since the last
            // accepted fix, for example a fix at t=100000 allows a restart only after t=160000.
            if ((System.currentTimeMillis() - saveTime) > 1000 * 60) {
                saveTime = System.currentTimeMillis();
                mLocClient.start();
                isRequest = true;
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }


    /**
     * 获取连接的WiFi名称
     */
    private String getConnectWifiSsid() {
        // Uses the application context for the Wi-Fi service, and returns an empty string when the
        // manager or the connection info is missing.
        Context context = this.context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        return (wifiInfo != null ? wifiInfo.getSSID() : "");
    }

    /**
     * Time in milliseconds of the last accepted fix, set in showLocation and read by
     * onOrientationChanged.
     */
    private long saveTime = 0l;


    /**
     * Handles a fix only on the first location or after an explicit request; in every case that
     * reaches the end, the client is stopped, so each start yields at most one handled fix.
     */
    private void showLocation(BDLocation location) {
        if (isFirstLoc || isRequest) {
            textOverlayLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            saveTime = System.currentTimeMillis();
            // Zero or Double.MIN_VALUE in either coordinate counts as a failed fix and is replaced
            // by the cached coordinates.
            if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0d || textOverlayLatLng.longitude == 0d || textOverlayLatLng.latitude == Double.MIN_VALUE || textOverlayLatLng.longitude == Double.MIN_VALUE) {
                //如果地理坐标获取失败，尝试取上次有用的坐标
                if (interacter.getLatitude() == 0d || interacter.getLongitude() == 0d) {
                    //如果上次有用的坐标也为空，默认是免费的
                    SPUtils.setParam("cityFree", true);
                    // Returning here skips the stop at the end, so the client keeps scanning and
                    // isFirstLoc stays true until a usable fix or cached point appears.
                    return;
                }
                // Takes the cached coordinates from the last accepted fix.
                textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
            }
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres at zoom 18 on the accepted or fallback point.
            builder.target(textOverlayLatLng).zoom(18f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                    .build()));
            // Caches the point so the fallback above, the SOS text and the next launch's distance
            // baseline can use it.
            interacter.setLatitude(textOverlayLatLng.latitude);
            interacter.setLongitude(textOverlayLatLng.longitude);
            // On Wi-Fi the SSID is used, otherwise the network type; the quote marks that an SSID
            // may carry are stripped next.
            String networkName = NetworkUtil.isWifiConnected(context) ? getConnectWifiSsid() : NetUtil.GetNetworkType(context);
            Log.e("networkName", networkName);
            networkName = networkName.replaceAll("\"", "");
            String phone = CacheUtils.getUserPassword().getUserName();
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.map_iocn);
            MarkerOptions markerOptions = new MarkerOptions().position(textOverlayLatLng).icon(bitmap);
            // Clears every overlay before adding the new marker, so only one position marker is
            // shown.
            mBaiduMap.clear();
            pointOverlay = mBaiduMap.addOverlay(markerOptions);
            // The city-free check runs only once per fragment instance, on the first accepted fix;
            // the value passed is the province and city joined with no separator.
            if (isFirstLoc) {
                isFirstLoc = false;
                setCityFree(location.getProvince() + location.getCity());
            }
            // saveLocationBean decides for itself whether this fix is far and late enough to
            // report.
            saveLocationBean(textOverlayLatLng.latitude, textOverlayLatLng.longitude, networkName, phone, location.getAddrStr());
            address = location.getAddrStr();
            isRequest = false;
            // Restarts the ten-minute timer from this fix, so message 0 fires 600000 ms after the
            // latest accepted fix instead of on a fixed schedule.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
        }
        mLocClient.stop();

    }

    /**
     * Reports a fix when the last report, kept in preferences, is over 60000 ms old and the point
     * has moved over 30 by LatngUtil's measure, or when IS_FIRST_SAVE is set; the and-part binds
     * first, so IS_FIRST_SAVE alone is enough. Example: last report 90 s ago and 45 units away
     * sends it; 90 s ago and 20 units away does not.
     */
    private void saveLocationBean(double lat, double lng, String netName, String phone, String address) {
        long time = (long) SharePreferenceUtils.get("save_time", 0L);
        double distance = LatngUtil.getDistance(lastLongitude, lastLatitude, lng, lat);
        Boolean first = (Boolean) SharePreferenceUtils.get("IS_FIRST_SAVE", false);
        if (time < System.currentTimeMillis() - 60 * 1000 && distance > 30 || first) {
            LocationInterface.addLocation(new AddLocationDto()
                    .setAddress(address)
                    .setLatituide(lat)
                    .setLogituide(lng)
                    .setNetName(netName));

            // The baseline and timestamp only move when a report is sent, so small moves add up
            // until they pass the threshold.
            lastLatitude = lat;
            lastLongitude = lng;
            SharePreferenceUtils.put("save_time", System.currentTimeMillis());
            // Clears the first-save flag after any report.
            SharePreferenceUtils.put("IS_FIRST_SAVE", false);
        }
    }

    /**
     * Runs on the network IO executor, so the blocking service call stays off the main thread; the
     * result reaches the UI only through handler message 1.
     */
    private void setCityFree(String city) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Stays false when both attempts fail or return no success.
                Boolean isCityFree = false;
                IsCityFreeDto isCityFreeDto = new IsCityFreeDto(city);
                DataResponse<Boolean> response = HttpUtils.getInstance().getService(CommonApiService.class).isCityFree(isCityFreeDto);
                if (response != null && response.success()) {
                    isCityFree = response.getData();
                } else {
                    // One retry with the same DTO; there is no delay and no third try.
                    response = HttpUtils.getInstance().getService(CommonApiService.class).isCityFree(isCityFreeDto);
                    if (response != null && response.success()) {
                        isCityFree = response.getData();
                    }
                }

                String networkName = NetworkUtils.getNetName(context);
                networkName = networkName.replaceAll("\"", "");
                SPUtils.setParam("cityFree", "OPPO".equals(networkName) || "OPPO-TEST".equals(networkName) ? Boolean.TRUE : isCityFree);
                // onDestroy sets handler to null, so a check that finishes after that skips the UI
                // update.
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 跳转全景
     */
    public void panoramaClick() {
        // Opens the panorama for the last position showLocation accepted; the field stays null
        // until then.
        PanoramaActivity.startIntent(context, textOverlayLatLng);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mWebPanorama != null) {
            mWebPanorama.destroy();
        }
        if (handler != null) {
            // Removes both pending timer and city-check messages before the handler field is
            // cleared.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Stores the number first, so a later retry after payment uses the same number.
     */
    private void clickLocation(String phone) {
        mPhoneNumber = phone;
        // An empty entry ends the lookup with no message.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            return;
        }
        if (!AppValidationMgr.isPhone(phone)) {
            T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        // Compares with the logged-in user's name to refuse a lookup of the user's own number.
        if (phone.equals(CacheUtils.getLoginData().getUserName())) {
            T.show(context, "请勿定位本用户号码", Toast.LENGTH_SHORT);
            return;
        }
        //首次免费不需要开通权限
        if (PublicUtil.metadataBoolean("FIRST_FREE") && ((boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true))) {
            // The free first lookup needs the FIRST_FREE metadata flag and the IS_FIRST_FREE
            // preference, which counts as true when unset; it skips both the payment check and the
            // friend check.
            AddressActivity.startIntent(getActivity(), mPhoneNumber, false);
            return;
        }

        // When payment is needed and the LOCATION feature is not usable, the pay screen opens for
        // REQUEST_PAY, and onActivityResult repeats the lookup if it returns RESULT_OK.
        if (FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
            startActivityForResult(new Intent(context, PayActivity.class), REQUEST_PAY);
            return;
        }
        // The reply is not returned here; it arrives on the event bus and is handled by
        // requestFriend.
        FriendInterface.isNotFriend(new RequestFriendDto()
                .setOtherUserName(mPhoneNumber));
    }

    /**
     * Handles any ApiResponse posted on the default bus while the fragment is started, on the main
     * thread: success offers to add the number as a friend, 101 shows the not-installed tip, 102
     * opens that friend's location, and any other code shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        if (response.success()) {
            showAddDialog();
        } else if (response.getCode() == 101) {
            //未安装app
            new NotInstallTipsDialog(context).show();
        } else if (response.getCode() == 102) {
            //好友
            LocationActivity2.startIntent(context, mPhoneNumber);
        } else {
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The OK button moves on to number entry; cancel closes the tip only.
     */
    private void showAddFriendTips() {

        ShowAddFriendTipsDialog showAddFriendTipsDialog = new ShowAddFriendTipsDialog(context)
                .setOnClickListener(new ShowAddFriendTipsDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        showEditFriendDialog();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        showAddFriendTipsDialog.show();

    }

    // 弹出输入框
    private void showEditFriendDialog() {
        // The entered number goes straight to clickLocation through the method reference.
        DialogFragmentHelper.showEditNunDialog(getActivity(), "定位", this::clickLocation);
    }

    //发SOS短信
    private void sos() {
        // With no SOS contact saved, the SOS settings screen opens and no text is sent.
        String num = (String) SPUtils.getParam("SOSCONTACT", "");
        if (TextUtils.isEmpty(num)) {
            startActivity(new Intent(context, SOSActivity.class));
        } else {
            // Without an address, the last usable coordinates that showLocation saved.
            String where = !TextUtils.isEmpty(address) ? address : interacter.getLatitude() != 0d
                    ? "纬度" + interacter.getLatitude() + "，经度" + interacter.getLongitude() : "未知位置";
            // The text names the sender by the cached user name and says where they are, using the
            // address, then the coordinates, then the unknown-place wording.
            SMSUtil.sendSMS(getActivity(), num, "您的好友" + CacheUtils.getUserPassword().getUserName() + "向您发送了一条紧急求救短信，当前TA正位于" + where + "，请速速与TA联系");
        }
    }

    /**
     * 添加好友提示弹框
     */
    private void showAddDialog() {
        // OK opens the add-friend screen for the number that was just looked up.
        new AddTipsDialog(context).setOnClickListener(new AddTipsDialog.OnClickListener() {
            @Override
            public void onOk() {
                AddFriendActivity.startIntent(context, mPhoneNumber);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the pay screen reruns the lookup; cancelling or any other
        // request code does nothing here.
        if (requestCode == REQUEST_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                clickLocation(mPhoneNumber);
            }
        }

    }
}
