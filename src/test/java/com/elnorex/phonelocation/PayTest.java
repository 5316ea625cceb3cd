package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.setting.PayActivity;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import de.greenrobot.event.EventBus;

public class PayTest extends AppTestBase {
    private PayActivity pay;

    /** Opens the pay screen and waits for the products. */
    private RecyclerView open() {
        pay = launch(PayActivity.class, null);
        RecyclerView list = pay.findViewById(R.id.recycler);
        // The backend offers three products; a lower count means the list has not loaded yet.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    private void pay(String phone, String expected) {
        ((EditText) pay.findViewById(R.id.etPhone)).setText(phone);
        pay.findViewById(R.id.pay_btn).performClick();
        // A result may come as a toast or in an alert dialog, so either one ends the wait.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()) || says(expected));
    }

    private static boolean says(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog is null until some alert has been shown.
        return dialog != null && message.equals(shadowOf(dialog).getMessage().toString());
    }

    private static boolean checked(RecyclerView list, int i) {
        return ((CheckBox) list.getChildAt(i).findViewById(R.id.cbChecked)).isChecked();
    }

    @Test
    public void alipayUnpaidThenPaidGrantsLocation() {
        account("13900000001");
        RecyclerView list = open();
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        pay("123", "请输入联系手机");
        // A bad contact phone also turns the field's background red.
        assertEquals(R.drawable.red_bg, shadowOf(pay.findViewById(R.id.etPhone).getBackground()).getCreatedFromResId());
        pay("13900000002", "用户中途取消");
        assertFalse(CacheUtils.canUse(FeatureEnum.LOCATION));
        PayTask.setPaid(true);
        pay("13900000002", "开通成功");
        assertTrue(FreeExpireHelp.isNeedPay() && CacheUtils.canUse(FeatureEnum.LOCATION));
    }

    @Test
    public void wechatIsNotInstalled() {
        account("13900000001");
        open();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.wechatPayContainer).getVisibility());
        pay.findViewById(R.id.cbWechat).performClick();
        pay("13900000002", "您还未安装微信客户端");
    }

    @Test
    public void failedLoadOffersRetry() {
        account("13900000001");
        // Stopped before launch, so the first product load fails. The restart is on the same port
        // the app calls, before retry is pressed.
        BackendServer.stop();
        pay = launch(PayActivity.class, null);
        waitFor(() -> says("初始化数据失败，请重试！"));
        BackendServer.start(18089);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((RecyclerView) pay.findViewById(R.id.recycler)).getChildCount() == 3);
        assertTrue(pay.findViewById(R.id.pay_btn).isClickable());
    }

    @Test
    public void pollEndsOnClosedAndRefunded() throws Exception {
        account("13900000001");
        open();
        BackendServer.stop();
        String[] status = new String[1];
        // The backend can't close or refund an order: a stub answers orderStatus on its port.
        HttpServer server = HttpServer.create(new InetSocketAddress(18089), 0);
        server.createContext("/api/orderStatus", e -> {
            // The status is read when each request arrives, so changing status[0] between rounds
            // changes the answer. It is an array because the lambda can only capture an
            // effectively final variable.
            byte[] reply = ("{code:0,data:{payStatus:" + status[0] + "}}").getBytes();
            e.sendResponseHeaders(200, reply.length);
            e.getResponseBody().write(reply);
            e.close();
        });
        server.start();
        try {
            for (String[] end : new String[][]{{"CLOSED", "交易已关闭"}, {"REFUNDED", "已退款"}}) {
                status[0] = end[0];
                // A PayEvent makes the screen poll orderStatus until a final status produces the
                // expected message.
                EventBus.getDefault().post(new PayEvent(true, "1", null));
                waitFor(() -> says(end[1]));
            }
        } finally {
            // Frees port 18089 even when a wait fails.
            server.stop(0);
        }
    }
}
