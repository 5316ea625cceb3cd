/*
 * Shows one page in a WebView: the remote privacy page when a "title" extra is given, otherwise
 * the bundled protocol.html under a default title. initWebview configures the view, exposes the
 * app and company names to page script as "DuanZiObject", and shows progress until a page
 * finishes. The back key walks the WebView history before leaving the screen.
 */
package com.elnorex.phonelocation.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.util.PublicUtil;

public class WebActivity extends BaseActivity {
    private WebView webview;
    private String title;
    private String webUrl;

    @Override
    protected int layoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        webview = findViewById(R.id.webview);
        showBack();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A null or empty title extra selects the asset page.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
            // The n and gs query parameters carry the app name and the COMPANY_NAME metadata
            // value.
            initWebview("https://www.privacy-host.example/privacy.html?n=" + PublicUtil.getAppName() + "&gs=" + PublicUtil.metadata("COMPANY_NAME"));

        } else {
            setTitle("用户协议");
            initWebview("file:///android_asset/protocol.html");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page; only with no history does
        // the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    void initWebview(String url) {
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The bridge is added before loadUrl, because an added interface only reaches page script
        // from the next page load.
        webview.addJavascriptInterface(new ZLProtocollActivity.JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        //setLoadWithOverviewMode和setUseWideViewPort可以让WebView全屏显示
        //该方法是让网页自适应手机分辨率
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //隐藏原声缩放控件
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // A cached copy is used even when expired; the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
//                表示在当前的webview中打开链接，而不会启用手机浏览器
                view.loadUrl(url);  //返回true
                return true;
            }
        });
        webview.loadUrl(url);//直接传入网址，就可以进行加载的了
        // Progress is shown once loading starts and hidden in onPageFinished below, which runs for
        // each finished page.
        showProgress();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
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
