/*
 * Sends a distress text from an activity, checking the SMS permission first.
 */
package com.elnorex.phonelocation.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;

public class SMSUtil {

    /**
     * Sends the text, split into parts as needed; without the SMS permission it asks for it instead.
     */
    public static void sendSMS(Activity activity, String number, String text) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0; the grant is not awaited, so the user must send again after
            // granting.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 0);
            T.showShort(activity, "请允许发送短信后再试");
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits long text into parts sent as one multipart message; no sent or
        // delivery intents are passed, so the toast does not confirm delivery.
        smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(text), null, null);
        T.showShort(activity, "求救短信已发送");
    }
}
