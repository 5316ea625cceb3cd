/*
 * Centered, 280dp-wide, full-height dialog that shows protocol.html from the app assets in a
 * WebView, titled with the app name. When built with isCheckBoxShow true, it also shows an
 * agreement checkbox and an OK button. Checking the box enables OK, and OK calls listener.onOk and
 * then dismisses the dialog. The page can use a ProtocolActivity.JsInterface object holding the
 * app name and the COMPANY_NAME metadata value.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

  /**
   * Stays false with the one-argument constructor, which hides both the checkbox row and the OK
   * button.
   */
  private boolean isCheckBoxShow = false;
  private AppCompatCheckBox checkBox;
  private Context context;
  private OnClickListener listener;

  public ProtocolDialog setListener(OnClickListener listener) {
    this.listener = listener;
    return this;
  }

  public ProtocolDialog(@NonNull Context context, boolean isCheckBoxShow) {
    super(context, R.style.myDialogTheme);
    this.isCheckBoxShow = isCheckBoxShow;
    this.context = context;
    // init reads isCheckBoxShow, so the flag must be assigned before this call.
    init();
  }

  public ProtocolDialog(@NonNull Context context) {
    super(context, R.style.myDialogTheme);
    this.context = context;
    init();
  }

  private void init() {

    setContentView(R.layout.dialog_protocol);
    Window window = getWindow();
    WindowManager.LayoutParams attributes = null;

    // Sizing is applied only when the dialog has a window; otherwise the layout keeps its own
    // size.
    if (window != null) {
      window.setGravity(Gravity.CENTER);
      attributes = window.getAttributes();
    }
    if (attributes != null) {
      attributes.width = DensityUtil.dp2px(280);
      attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
      window.setAttributes(attributes);
    }
    Button btOk = findViewById(R.id.bt_ok);
    TextView tvTitle = findViewById(R.id.toolbar_title);
    tvTitle.setText(PublicUtil.getAppName());
    btOk.setOnClickListener(this);
    // OK's starting enabled state comes from the layout, and only checkbox changes update it
    // afterwards.
    btOk.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
    findViewById(R.id.llProtocolCheck).setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
    checkBox = findViewById(R.id.cbProtocol);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        btOk.setEnabled(isChecked);
      }
    });

    WebView mWebView = findViewById(R.id.webView);
    WebSettings mWebSettings = mWebView.getSettings();

    // Registered before loadUrl so the page's scripts find the object under the name DuanZiObject.
    mWebView.addJavascriptInterface(new ProtocolActivity.JsInterface(context, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")),
        "DuanZiObject");
    mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    mWebSettings.setLoadWithOverviewMode(true);

    mWebSettings.setDatabaseEnabled(true);
    mWebSettings.setGeolocationEnabled(true);
    mWebSettings.setJavaScriptEnabled(true);
    mWebSettings.setDomStorageEnabled(true);
    // Loaded after the settings are applied, so JavaScript and DOM storage are already enabled
    // when the page runs.
    mWebView.loadUrl("file:///android_asset/protocol.html");


  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bt_ok:
        if (this.listener != null) {
          this.listener.onOk();
        }
        // Dismisses whether or not a listener was set.
        dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * Callbacks for the dialog's buttons; the OK button triggers onOk.
   */
  public interface OnClickListener {

    void onOk();

    void onCancel();
  }
}
