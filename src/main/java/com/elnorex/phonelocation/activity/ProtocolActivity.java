/*
 * Shows the usage agreement from a bundled HTML asset in a WebView. The OK button is enabled only
 * while the checkbox is checked, and pressing it just closes the screen. The page can read the app
 * name and the company name from the COMPANY_NAME metadata through a JavaScript bridge object
 * called "DuanZiObject".
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolActivity extends BaseActivity {


    @Override
    protected int layoutId() {
        return R.layout.dialog_protocol;
    }

    @Override
    protected void initView() {
        setTitle("用户使用协议");
        CheckBox cbProtocol = findViewById(R.id.cbProtocol);
        Button btOk = findViewById(R.id.bt_ok);
        // The button starts in whatever state the layout gives it, and each check change then
        // enables or disables it.
        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btOk.setEnabled(isChecked);
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finish is called here, so nothing in this code records that the agreement
                // was accepted.
                finish();
            }
        });

        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // The bridge is added before loadUrl, so the page's scripts can use it from the start.
        // Only methods marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(),
                PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // JavaScript has to be enabled for the page to call the bridge methods.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl("file:///android_asset/protocol.html");
    }

    /**
     * Each getter returns the string captured when the object was built, so values that change
     * later are not seen by the page.
     */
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
