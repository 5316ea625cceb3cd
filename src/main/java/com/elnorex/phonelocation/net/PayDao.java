/*
 * Hands a server-created order to the payment app chosen by its type and reports the result as a
 * PayEvent on the default EventBus. ALIPAY_APP orders run Alipay's pay task with the order's
 * payInfo; every other type parses payInfo as JSON into a WeChat pay request. The activity must be
 * set through setActivity before pay, because both SDKs need it.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Pays an order with Alipay or WeChat and posts a PayEvent with the outcome. Runs on a
 * background thread, as the Alipay task blocks.
 */
public class PayDao {
    private static final PayDao INSTANCE = new PayDao();
    private Activity activity;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void pay(OrderVO order, PayTypeEnum payType) {
        // Read once into a local so the whole call uses one activity. With none set, pay returns
        // without posting any event.
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        if (payType == PayTypeEnum.ALIPAY_APP) {
            // 9000 is Alipay's "paid"; any other status carries its own message.
            Map<String, String> result = new PayTask(activity).payV2(order.getPayInfo(), true);
            boolean paid = "9000".equals(result.get("resultStatus"));
            EventBus.getDefault().post(new PayEvent(paid, order.getOrderNo(), result.get("memo")));
        } else {
            // Any type other than ALIPAY_APP takes this branch; the app id comes from the configs
            // of the cached login.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, CacheUtils.getLoginData().getConfig("wxappId", ""));
            if (!api.isWXAppInstalled()) {
                EventBus.getDefault().post(new PayEvent(false, order.getOrderNo(), "您还未安装微信客户端"));
                return;
            }
            JsonObject info = new Gson().fromJson(order.getPayInfo(), JsonObject.class);
            PayReq req = new PayReq();
            req.appId = info.get("appId").getAsString();
            req.partnerId = info.get("partnerId").getAsString();
            req.prepayId = info.get("prepayId").getAsString();
            req.nonceStr = info.get("nonceStr").getAsString();
            req.timeStamp = info.get("timeStamp").getAsString();
            req.packageValue = info.get("packageValue").getAsString();
            req.sign = info.get("sign").getAsString();
            // The app is registered under the id from payInfo before the request is sent.
            api.registerApp(req.appId);
            // WeChat tells the server when the order is paid; the pay screen polls the order.
            boolean sent = api.sendReq(req);
            // Here the event's success means only that the request reached WeChat, not that the
            // order is paid.
            EventBus.getDefault().post(new PayEvent(sent, order.getOrderNo(), sent ? null : "微信支付调起失败"));
        }
    }
}
