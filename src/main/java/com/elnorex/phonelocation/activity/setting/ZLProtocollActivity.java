/*
 * Consent screen for the user protocol and privacy policy. If consent is already stored it returns
 * straight to WelcomeActivity. Otherwise OK saves is_read_protocol and goes back to
 * WelcomeActivity, whose handler reads that key to route onward, while cancel just closes the
 * screen. A radio group switches the WebView between the bundled protocol page and the remote
 * privacy page.
 */
package com.elnorex.phonelocation.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.activity.login.WelcomeActivity;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class ZLProtocollActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_zl_protocoll;
    }

    @Override
    protected void initView() {
        boolean isReadProtocol = (boolean) SharePreferenceUtils.get("is_read_protocol", false);
        // finish() does not return from initView, so the setup below still runs before the
        // activity closes.
        if (isReadProtocol) {
            startActivity(new Intent(ZLProtocollActivity.this, WelcomeActivity.class));
            finish();
        }
        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before navigating, so WelcomeActivity's handler sends the user on to
                // LoginActivity or MainActivity2 instead of back here.
                SharePreferenceUtils.put("is_read_protocol", true);
                startActivity(new Intent(ZLProtocollActivity.this, WelcomeActivity.class));
                finish();
            }
        });
        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final WebView webView = findViewById(R.id.webView);
        final WebSettings settings = webView.getSettings();
        // Uses the same "DuanZiObject" name as WebActivity, so one page script can read both names
        // on either screen.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);//页面自适应手机屏幕
        settings.setDatabaseEnabled(true);//启用Database存储API
        settings.setGeolocationEnabled(true);//启用地理定位
        settings.setJavaScriptEnabled(true);//启用js
        // Turns on localStorage and sessionStorage for the loaded pages.
        settings.setDomStorageEnabled(true);
        webView.loadUrl("file:///android_asset/protocol.html");
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        // Any id other than the two buttons leaves the current page as it is.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_xieyi:
                    webView.loadUrl("file:///android_asset/protocol.html");
                    break;

                case R.id.rb_yinsi:
                    webView.loadUrl("https://www.privacy-host.example/privacy.html?n=" + PublicUtil.getAppName() + "&gs=" + PublicUtil.metadata("COMPANY_NAME"));
                    break;
                default:
                    break;
            }
        });
    }

    public static class JsInterface {
        private Context mContext;
        private String appName;
        private String companyName;

        public JsInterface(Context mContext, String appName, String companyName) {
            this.mContext = mContext;
            this.appName = appName;
            this.companyName = companyName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }
    }
}
