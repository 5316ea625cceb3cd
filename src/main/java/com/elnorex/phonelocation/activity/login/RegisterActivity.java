/*
 * Runs the registration screen: it checks the agreement box and the phone and password input, then
 * registers either with an SMS code or without one, as decided by FreeExpireHelp.isNeedSmsCode
 * when the screen starts. Requests go out through RegisterInterface, and their results come back
 * as EventBus events: RegisterResponseBean to registerEventBus and SendSmsCodeEvent to
 * sendSmsEventBus. A successful code send starts a 90-second countdown that keeps the send-code
 * text disabled. A successful registration closes the screen.
 */
package com.elnorex.phonelocation.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.activity.setting.WebActivity;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TextViewUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    private TextView tvProtocol;
    private RelativeLayout register;
    private String username;
    private String password;
    private CheckBox cbProtocol;
    /**
     * A second progress dialog, beside BaseActivity's. It is shown only on the non-SMS
     * register path and dismissed in registerEventBus.
     */
    private ProgressDialog loadingDialog;

    private MyCountDownTimer myCountDownTimer;
    private EditText etVerification;
    private TextView tvVerificationCode;
    private LinearLayout rlVerificationCode;
    private boolean isShowVerificationCode;

    @Override
    protected void initView() {
        // Subscribed before any request can be sent, so both result events are received.
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 90000 ms with 1000 ms ticks; onTick shows the whole seconds left, so the label counts
        // down from about 90.
        myCountDownTimer = new MyCountDownTimer(90000, 1000);
        initViews();
    }

    private void initViews() {
        // Read once here; it decides both whether the code row is visible and which register call
        // loadRegister makes, so the two stay in step.
        isShowVerificationCode = FreeExpireHelp.isNeedSmsCode();
        username_edt = findViewById(R.id.account_edt);
        cbProtocol = findViewById(R.id.cb_protocol);
        etVerification = findViewById(R.id.etVerification);
        tvVerificationCode = findViewById(R.id.tv_verification_code);
        rlVerificationCode = findViewById(R.id.rlVerificationCode);
        password_edt = findViewById(R.id.pwd_edt);
        register = findViewById(R.id.rl_register);
        tvProtocol = findViewById(R.id.tv_protocol);
        register.setOnClickListener(this);
        // Only characters 5 to 13 of the tv_protocol string become a coloured, clickable span that
        // opens WebActivity.
        TextViewUtils.setSpan(tvProtocol, R.string.tv_protocol, true, R.color.color0092D5, 5, 13, view -> startActivity(new Intent(RegisterActivity.this, WebActivity.class)));
        rlVerificationCode.setVisibility(isShowVerificationCode ? View.VISIBLE : View.GONE);
        tvVerificationCode.setOnClickListener(view -> {
            String phone = username_edt.getText().toString();
            // The phone is checked before a code is requested; the countdown starts only when
            // sendSmsEventBus sees success.
            if (!AppValidationMgr.isPhone(phone)) {
                Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            RegisterInterface.sendSms(phone);
        });
    }

    @Override
    public void onClick(View v) {
        // There is no super call; in initViews only the register button is given this activity as
        // its click listener.
        switch (v.getId()) {
            case R.id.rl_register://注册
                register();
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(RegisterActivity.this, WebActivity.class));
                break;
        }
    }

    private void register() {
        // Checks stop at the first failure: agreement box, network, empty fields, password length
        // 6 to 16, phone format, special characters. For example, a 17-character password is
        // refused at the upper bound. Unlike login, there is no separate username length check;
        // isPhone decides the username.
        if (!cbProtocol.isChecked()) {
            T.showShort(this, "请同意我们的用户使用协议和才能注册");
            return;
        }
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }
        if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        } else if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        } else if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        } else if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        loadRegister();
    }

    private void loadRegister() {
        // On the SMS path an empty code stops here, and this class's loadingDialog is not shown.
        if (isShowVerificationCode) {
            String code = etVerification.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            RegisterInterface.loadSmsCodeRegister(username, code, password);
        } else {
            // Only this path shows the dialog before sending.
            loadingDialog.show();
            RegisterInterface.loadRegister(username, password);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating tvVerificationCode after the
        // screen is gone.
        myCountDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @return 获取设备标识码
     */
    private String getUniqueno() {
        String uniqueno = null;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return uniqueno;
        }
        uniqueno = tm.getDeviceId();
        return uniqueno;
    }

    /**
     * @return 软件版本号
     */
    private String getVersionName(Context context, String packageName) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 注册的回调
     *
     * @param registerResponseBean
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        // Dismissed for both register paths; on the SMS path the dialog was never shown, so this
        // has no visible effect.
        loadingDialog.dismiss();
        // A resultCode of "0" means success; finish() closes this screen and returns to the one
        // beneath it.
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, registerResponseBean.getHead().getResultMsg());
        }
    }

    /**
     * 发送验证码回调
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent sendSmsCodeEvent) {
        if (sendSmsCodeEvent != null) {
            ApiResponse apiResponse = sendSmsCodeEvent.getApiResponse();
            // Only success starts the countdown; on failure the send-code text stays clickable so
            // the user can retry.
            if (apiResponse.success()) {
                Toast.makeText(RegisterActivity.this, "验证码已发送到您的手机", Toast.LENGTH_SHORT).show();
                myCountDownTimer.start();
            } else {
                // Appending "" makes the message a String, so a null message shows as the text
                // null.
                Toast.makeText(RegisterActivity.this, apiResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    /**
     * Drives the send-code label for the 90 seconds set in initView.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long milliSeconds) {
            // setOnClickListener made the view clickable; turning that off on each tick blocks new
            // sends during the countdown.
            tvVerificationCode.setClickable(false);
            // Integer division: with 89,400 ms left the label shows 89.
            tvVerificationCode.setText(milliSeconds / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables clicks so another code can be sent.
            tvVerificationCode.setText("重新获取");
            tvVerificationCode.setClickable(true);
        }
    }
}
