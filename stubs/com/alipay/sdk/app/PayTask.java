// Stand-in for the Alipay app-payment SDK (a billing provider that can't be had here).
// Unpaid (the default) it answers "cancelled"; when a test sets it paid, it confirms the order
// to the order's notify_url the way the provider would, then answers "paid".
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** One payment; call payV2 off the main thread. */
public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Whether the next payments succeed; only tests call this. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * Pays the order described by {@code orderInfo} ({@code k=v&k=v}); returns
     * "resultStatus" ("9000" paid, "6001" cancelled, "4000" failed) and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (!paid) {
            return result("6001", "用户中途取消");
        }
        Map<String, String> params = parse(orderInfo);
        try {
            notifyPaid(params.get("notify_url"), params.get("out_trade_no"));
            return result("9000", "支付成功");
        } catch (Exception e) {
            return result("4000", String.valueOf(e.getMessage()));
        }
    }

    private static void notifyPaid(String notifyUrl, String outTradeNo) throws Exception {
        if (notifyUrl == null || notifyUrl.isEmpty() || outTradeNo == null) {
            throw new IllegalArgumentException("orderInfo 缺少 notify_url 或 out_trade_no");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = new JSONObject().put("out_trade_no", outTradeNo).toString().getBytes("UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("notify_url HTTP " + status);
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                JSONObject reply = new JSONObject(in.hasNext() ? in.next() : "{}");
                if (reply.optInt("code", 0) != 0) {
                    throw new IllegalStateException(reply.optString("message"));
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        if (orderInfo == null) {
            return params;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static Map<String, String> result(String status, String memo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", memo);
        return result;
    }
}
