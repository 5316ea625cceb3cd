/*
 * Splash screen that decides where the app starts. On creation it asks WelecomeInterface for
 * remote config. A successful ConfingEvent stores the SMS-code flag and runs autoLogin, which
 * either schedules handler message 0 when no cached credentials exist, or sends a login whose
 * AutoLoginEvent schedules message 1. The handler then opens LoginActivity, MainActivity2 or
 * ZLProtocollActivity from the login result and the is_read_protocol preference, and finishes this
 * screen.
 */
package com.elnorex.phonelocation.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.MainActivity2;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.activity.setting.ZLProtocollActivity;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfingEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.util.SPUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Set at the start of autoLogin; both scheduling delays subtract it, so the splash time is
     * counted from that moment.
     */
    private long mTime = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Read on every message, so consent saved by ZLProtocollActivity is seen the next time
            // this screen routes.
            boolean isReadProtocol = (boolean) SharePreferenceUtils.get("is_read_protocol", false);
            // What 0 means no stored credentials; what 1 carries the AutoLoginEvent in obj.
            switch (msg.what) {
                case 0:
                    WelecomeInterface.newDeviceUser();
                    if (isReadProtocol) {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, ZLProtocollActivity.class));
                        finish();
                    }
                    break;
                case 1:
                    WelecomeInterface.newDeviceUser();
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent) msg.obj;
                    // A null event or a failed login goes to LoginActivity whatever the consent
                    // flag; only a successful login with consent reaches MainActivity2.
                    if (autoLoginEvent != null && autoLoginEvent.isSuccess()) {
                        if (isReadProtocol) {
                            startActivity(new Intent(WelcomeActivity.this, MainActivity2.class));
                            finish();
                        } else {
                            startActivity(new Intent(WelcomeActivity.this, ZLProtocollActivity.class));
                            finish();
                        }
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this and the
        // fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Registering before getConfig puts the subscriber in place before the config result is
        // posted.
        EventBus.getDefault().register(this);
        getConfig();
    }

    private void getConfig() {
        WelecomeInterface.getConfig();
    }

    private void autoLogin() {
        mTime = System.currentTimeMillis();
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            // mTime was set just above, so the elapsed time is near zero and the delay is about
            // 500 ms; a negative value is clamped to 0 below.
            long delayed1 = 500 - (System.currentTimeMillis() - mTime);
            //没有账号密码,跳转登录或协议界面
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delayed1 < 0 ? 0 : delayed1);
        } else {
            //登录
            WelecomeInterface.Login(userName, password);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfingEvent configEvent) {
        if (configEvent != null) {
            DataResponse<Map<String, String>> dataResponse = configEvent.getDataResponse();
            if (dataResponse.success()) {
                Map<String, String> response = dataResponse.getData();
                // Boolean.valueOf(String) is true only for "true" in any case, so a missing key or
                // any other text stores false.
                SPUtils.setParam("needMSMCode", response.containsKey("need_sms_verification_code") ? Boolean.valueOf(response.get("need_sms_verification_code")) : false);
                autoLogin();
            } else {
                // On this path nothing moves the screen onward.
                T.showLong(WelcomeActivity.this, dataResponse.getMessage());
            }

        } else {
            T.showLong(WelcomeActivity.this, "应用出错");
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent loginEvent) {
        // Example: a login answered 400 ms after autoLogin gives 1100, so routing happens at the
        // 1500 ms mark; an answer after 2000 ms gives -500, which is clamped to 0.
        long delayed = 1500 - (System.currentTimeMillis() - mTime);
        // Any earlier pending message 1 is dropped, so only the latest login result is routed.
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = loginEvent;
        handler.removeMessages(msg.what);
        handler.sendMessageDelayed(msg, delayed < 0 ? 0 : delayed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        //禁用系统返回键
    }
}
