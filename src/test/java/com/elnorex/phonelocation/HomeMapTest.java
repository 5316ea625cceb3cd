package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.*;
import android.os.Handler;
import android.os.Looper;
import android.telephony.*;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.activity.setting.PayActivity;
import com.elnorex.phonelocation.dialog.*;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.*;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.SPUtils;
import com.elnorex.server.BackendServer;
import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.net.*;
import java.time.Duration;
import java.util.*;

/**
 * The home map: my location, locating a number, street view and SOS, with the host's location set.
 */
public class HomeMapTest extends AppTestBase {
    /**
     * ME is the account the app is signed in as; FRIEND is a second account made into ME's friend
     * by befriend().
     */
    private static final String ME = "13800138000", FRIEND = "13912345678";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Calls through api go out as whichever account is signed in at that moment, which is why
     * befriend() switches accounts between them.
     */
    private final CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);
    /**
     * Null until befriend() runs; seen() sends it as the token header.
     */
    private String friendToken;

    /** The rest of the host's part: the SMS permission and an address for any place. */
    @Before
    public void host() {
        // Needed by the SOS test, which checks the text actually sent.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setAddressLine(0, "北京市东城区");
        // LocationClient.getGeocoder keeps one Geocoder per application context, so these results
        // reach every fix the app gets. Admin area plus locality gives "北京市北京市", the string one
        // test passes to setFreeCities.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        account(ME);
    }

    private void at(double latitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", location);
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Opens the main screen with the phone at the latitude (no fix for 0); waits until the fix is handled. */
    private Activity home(double latitude) {
        if (latitude != 0) {
            at(latitude);
        }
        Activity home = launch(MainActivity2.class, null);
        // Latitudes are compared exactly, so the map target must carry the planted value
        // unchanged. Without a fix there is nothing to centre on, so the wait is on the free-use
        // check instead.
        waitFor(() -> latitude == 0 ? !FreeExpireHelp.isNeedPay() : map(home).getMapStatus().target.latitude == latitude);
        return home;
    }

    /** FRIEND, who has uploaded a place in Shanghai, becomes my friend; ends signed in as me. */
    private void befriend() {
        account(FRIEND);
        // Kept so seen() can still ask as FRIEND after the app is switched back to ME.
        friendToken = CacheUtils.getLoginData().getToken();
        api.requestFriend(new RequestFriendDto().setOtherUserName(ME));
        api.addLocation(new AddLocationDto().setAddress("上海市黄浦区").setLatituide(31.2).setLogituide(121.5));
        account(ME);
        // Request id 1 assumes this is the first friend request the backend holds in this test.
        api.processRequest(new ProcessRequestFriendDto().setRequestId(1).setAccept(true));
    }

    /** My last uploaded place as the backend shows it to FRIEND (asked apart from the app's login). */
    private String seen() {
        try {
            // Goes straight to the backend rather than through HttpUtils, so the app's signed-in
            // account is left as ME. setDoOutput makes the request a POST.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:18089/api/lastLocation").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("token", friendToken);
            connection.getOutputStream().write(("{\"userName\":\"" + ME + "\"}").getBytes());
            // Scanner.next returns only the reply's first whitespace-free token, so callers check
            // it with contains.
            return new Scanner(connection.getInputStream()).next();
        } catch (Exception e) {
            // Turns any network or HTTP failure into an assertion failure in the calling test.
            throw new AssertionError(e);
        }
    }

    /** Types the number into the open number dialog and presses OK. */
    private static void enter(String number) {
        // A wait whose condition is already true lets the dialog just opened settle, so
        // getLatestDialog returns it.
        waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(number);
        // button1 is the dialog's positive button. The wait after it lets the result of OK, such
        // as a toast, a dialog or a started screen, appear before the caller checks.
        dialog.findViewById(android.R.id.button1).performClick();
        waitFor(() -> true);
    }

    /** Lets the location service's period pass, and the fix it may ask for come in. */
    private static void period() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationService.PERIOD));
        Thread.sleep(300);
        waitFor(() -> true);
    }

    private static void locate(Activity home, String number) {
        click(home, R.id.tv_location_dialog);
        enter(number);
    }

    @Test
    public void theFixCentresTheMapIsSavedAndUploadedButNotAgainWithinAMinute() throws Exception {
        // befriend() is needed only so seen() has a token to read the upload with.
        befriend();
        // Beijing is made a free city, so the free-use check passes without paying.
        BackendServer.setFreeCities("北京市北京市");
        home(39.9);
        assertEquals(39.9, new CacheInteracter(app).getLatitude(), 0);
        // The trailing comma tells 39.9 apart from later values: "39.91," does not contain
        // "39.9,".
        waitFor(() -> seen().contains("39.9,"));
        waitFor(() -> !FreeExpireHelp.isNeedPay());

        // Second launch in the same minute, at 39.91. After 300 ms the backend still shows 39.9,
        // because the upload was throttled.
        home(39.91);
        Thread.sleep(300);
        assertTrue(seen().contains("39.9,"));
    }

    @Test
    public void whileTheMapIsStoppedTheServiceAsksForFixesAndOnlyMovesOver30mAreUploaded() throws Exception {
        befriend();
        // The fix is planted before setup, so the first start() already reports it.
        at(39.9);
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        BaiduMap map = map(controller.get());
        waitFor(() -> seen().contains("39.9,"));
        // With the map stopped, only the service's periodic requests can bring new fixes.
        controller.pause().stop();
        // 39.9 to 39.91 is 0.01° of latitude, about 1.1 km, so it is uploaded. 39.91 to 39.9101 is
        // 0.0001°, about 11 m, under 30 m, so the backend keeps "39.91," (checked below) rather
        // than "39.9101,".
        for (double latitude : new double[]{39.91, 39.9101}) {
            SPUtils.setParam("save_time", 0L); // the last upload was a minute ago
            at(latitude);
            period();
            waitFor(() -> map.getMapStatus().target.latitude == latitude);
        }
        // While the map is shown again, a passing period with a new fix at 39.92 leaves the map at
        // 39.9101, so the service asks for no fix.
        controller.restart().resume();
        at(39.92);
        period();
        assertEquals(39.9101, map.getMapStatus().target.latitude, 0);
        assertTrue(seen().contains("39.91,"));
        controller.pause().stop();
        at(39.93);
        // Once the activity is destroyed, two more periods bring no fix to the map, which stays at
        // 39.9101.
        new Handler(Looper.getMainLooper()).postDelayed(controller::destroy, LocationService.PERIOD); // just as a fix is asked for
        period();
        period();
        assertEquals(39.9101, map.getMapStatus().target.latitude, 0);
    }

    @Test
    public void locatingANumberChecksItThenAsksToPayAddOrInviteOrShowsTheFriend() {
        // The third account is created first, so later it exists as a registered user who is not
        // ME's friend.
        account("13700137000");
        befriend();
        Activity home = home(39.9);
        click(home, R.id.tv_location_dialog);
        // The first click shows a dialog whose OK must be pressed before enter() finds the number
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // "12345" is too short for a phone number, so the format check rejects it with a toast.
        enter("12345");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        locate(home, ME);
        assertEquals("请勿定位本用户号码", ShadowToast.getTextOfLatestToast());

        // A registered non-friend needs a paid feature, so the pay screen is started.
        locate(home, "13700137000");
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayTask.setPaid(true);
        new PayTask(home).payV2(api.pay(new PayDto("1", PayTypeEnum.ALIPAY_APP, ME)).getData().getPayInfo(), false);
        account(ME);
        shadowOf(home).receiveResult(pay, Activity.RESULT_OK, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddTipsDialog);

        // This number has no account, so the invite tip is shown.
        locate(home, "13600136000");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotInstallTipsDialog);

        // An accepted friend opens the location screen with FRIEND's uploaded Shanghai place.
        locate(home, FRIEND);
        Activity location = awaitNext(home);
        waitFor(() -> ((TextView) location.findViewById(R.id.tv_address)).getText().toString().equals("上海市黄浦区"));
        assertEquals(31.2, map(location).getMapStatus().target.latitude, 0);
    }

    @Test
    public void theFirstFreeLookShowsTheRegionOnce() {
        // FIRST_FREE in the manifest meta-data allows one free look. The add-friend tip is turned
        // off so it does not open over the result.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putBoolean("FIRST_FREE", true);
        SPUtils.setParam("isShowAddFriendTip", false);
        Activity home = home(39.9);
        locate(home, "13800131234");
        assertEquals("北京 北京", ((TextView) follow(home).findViewById(R.id.tv_address)).getText().toString());
        // The same lookup again, with the free look used up, goes to the pay screen.
        locate(home, "13800131234");
        assertEquals(PayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sosAsksForAContactThenTextsItTheLastAddress() {
        // A null ISms binder and no cached service handles let SmsManager send, and
        // ShadowSmsManager record it, without a real telephony service.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createNullProxy(ISms.class));
        TelephonyManager.disableServiceHandleCaching();
        Activity home = home(39.9);
        click(home, R.id.ll_sos);
        Activity sos = follow(home);
        EditText phone = sos.findViewById(R.id.et_phone);
        // "123" is not a valid number, so saving stores nothing and the screen stays open.
        phone.setText("123");
        click(sos, R.id.bt_save);
        assertEquals("", SPUtils.getParam("SOSCONTACT", ""));
        phone.setText(FRIEND);
        click(sos, R.id.bt_save);
        assertTrue(sos.isFinishing());

        // With a contact saved, SOS texts it at once, using the address the geocoder gave for the
        // fix.
        click(home, R.id.ll_sos);
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(FRIEND, sms.getDestinationAddress());
        assertTrue(sms.getParts().toString().contains(ME + "向您发送了一条紧急求救短信，当前TA正位于北京市东城区"));
        // With no address for the fix, a fresh home screen's SOS text gives the latitude and
        // longitude instead.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.emptyList());
        click(home(39.9), R.id.ll_sos);
        sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertTrue(sms.getParts().toString().contains("当前TA正位于纬度39.9，经度116.4，"));
    }

    @Test
    public void streetViewShowsThePanoramaOfTheFixOrSaysThereIsNone() {
        // Without a fix the street-view screen finishes at once and shows the toast.
        Activity home = home(0);
        click(home, R.id.ll_streent);
        assertTrue(follow(home).isFinishing());
        assertEquals("还未获取到您的位置，请稍后再试", ShadowToast.getTextOfLatestToast());

        home = home(39.9);
        click(home, R.id.ll_streent);
        // With a fix, the panorama page's URL ends with the fix's coordinates.
        assertTrue(shadowOf((WebView) follow(home).findViewById(R.id.webView)).getLastLoadedUrl().endsWith("latlng=39.9,116.4"));
    }
}
