/*
 * Runs the login screen: it fills the fields from cached credentials, validates the input, then
 * calls LoginInterface.Login and waits for a LoginResponseBean on EventBus. Auto-login runs from
 * initView when both cached values are non-empty, and it takes the same validation path as a tap
 * on the login button. BaseActivity's progress dialog is shown before the request and hidden when
 * the response event arrives. A success opens MainActivity2.
 */
package com.elnorex.phonelocation.activity.login;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safe.duoduo.permissionlibrary.PermissionHelp;
import com.elnorex.phonelocation.MainActivity2;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.activity.setting.WebActivity;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    private RelativeLayout login_btn;
    private TextView tvProtocol;
    private TextView register;
    private String username;
    private String password;


    @Override
    protected void initView() {
        // Registration comes first because the auto-login in initData may send a request, and
        // loginEventBus must already be subscribed when its response arrives.
        EventBus.getDefault().register(this);
        setTitle("登录");
        initViews();
        initData();
    }

    private void initData() {
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        username_edt.setText(username);
        password_edt.setText(password);
        // Auto-login runs only when both cached values are non-empty; onLogin reads the edit texts
        // back, so cached values pass the same checks as typed ones.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            onLogin();
        }
    }


    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        login_btn = findViewById(R.id.rl_login);
        tvProtocol=findViewById(R.id.tvProtocol);
        register = findViewById(R.id.register);
        login_btn.setOnClickListener(this);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        // Asks for phone state, storage and fine location when the screen opens, with no callback.
        PermissionHelp.requestPermissons(this, null, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The super call reaches BaseActivity's empty handler.
        super.onClick(v);
        switch (v.getId()){
            case R.id.register://注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.rl_login://登录
                onLogin();
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(LoginActivity.this, WebActivity.class));
                break;
        }
    }


    private void onLogin() {
        // Checks run in order and stop at the first failure with one toast: network, empty fields,
        // at least 6 characters for each field, at most 16 for the password, phone format, then
        // special characters. For example, a valid phone number with a 5-character password stops
        // at the password minimum.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        // Reads and trims the current field text, overwriting the cached values held in username
        // and password.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        } else if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        } else if (username.length() < 6) {
            T.showShort(this, getString(R.string.username_length_not_short_six));
            return;
        } else if (password.length() < 6) {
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
        login();
    }

    private void showProtocolDialog() {
        new ProtocolDialog(this, true).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void login() {
        // The progress dialog is shown first, and only loginEventBus hides it.
        showProgress();
        LoginInterface.Login(username, password);
    }



    /**
     * event bus 登陆
     *
     * @param loginResponse
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean loginResponse) {
        // A resultCode of "0" means success; finish is not called, so LoginActivity stays on the
        // back stack.
        if (loginResponse.getHead() != null && "0".equals(loginResponse.getHead().getResultCode())) {
            startActivity(new Intent(LoginActivity.this, MainActivity2.class));
        } else {
            if (loginResponse.getHead() != null) {
                T.showShort(this, loginResponse.getHead().getResultMsg());
                // The password is cleared only when the message equals this exact server text;
                // other failures keep it.
                if ("用户名或密码错误".equals(loginResponse.getHead().getResultMsg())) {
                    password_edt.setText(null);
                }
            }
        }
        // Hidden on every path, including a null head, so no response leaves the dialog open.
        hideProgress();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }
}
