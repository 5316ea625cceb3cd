/*
 * Centered, 280dp-wide confirm dialog whose height wraps its content, with a description and
 * OK/Cancel buttons. The chainable setters replace the layout's text, and a null or empty value
 * leaves that text unchanged. Each button calls the matching listener method if a listener is set,
 * then dismisses.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class ShowAddFriendTipsDialog extends Dialog implements View.OnClickListener {


  private Context context;
  private ShowAddFriendTipsDialog.OnClickListener onClickListener;
  /**
   * Assigned in init, which every constructor calls, so the setters can be chained right after
   * construction.
   */
  TextView okTextView;

  TextView cancelTextView;
  TextView desTextView;

  /**
   * Example: setOkButtonText("") keeps the label from the layout, because TextUtils.isEmpty treats
   * empty and null alike.
   */
  public ShowAddFriendTipsDialog setOkButtonText(String str){
    if (!TextUtils.isEmpty(str)) {
      okTextView.setText(str);
    }
    return this;
  }

  public ShowAddFriendTipsDialog setDesMessage(String str){
    if (!TextUtils.isEmpty(str)) {
      desTextView.setText(str);
    }
    return this;
  }

  public ShowAddFriendTipsDialog setCancelButtonText(String str){
    if (!TextUtils.isEmpty(str)) {
      cancelTextView.setText(str);
    }
    return this;
  }


  public ShowAddFriendTipsDialog setOnClickListener(ShowAddFriendTipsDialog.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
    return this;
  }




  public ShowAddFriendTipsDialog(@NonNull Context context) {
    super(context, R.style.myDialogTheme);
    this.context = context;
    init();
  }

  public ShowAddFriendTipsDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
    init();
  }

  protected ShowAddFriendTipsDialog(@NonNull Context context, boolean cancelable,
      @Nullable DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    this.context = context;
    init();
  }

  /**
   * The cancel button's click listener is attached straight from findViewById before
   * cancelTextView is stored; both refer to the bt_cancel view, so onClick receives its clicks
   * either way.
   */
  private void init() {

    setContentView(R.layout.dialog_add_friend_tips);
    Window window = getWindow();
    WindowManager.LayoutParams attributes = null;

    if (window != null) {
      window.setGravity(Gravity.CENTER);
      attributes = window.getAttributes();
    }
    if (attributes != null) {
      attributes.width = DensityUtil.dp2px(280);
      // Unlike the protocol dialog's full height, the height here follows the content.
      attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      window.setAttributes(attributes);
    }
    findViewById(R.id.bt_cancel).setOnClickListener(this);
    okTextView = findViewById(R.id.bt_ok);
    cancelTextView = findViewById(R.id.bt_cancel);
    desTextView = findViewById(R.id.text1);

    okTextView.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Dispatches by view id; each branch dismisses even when no listener was set.
    switch (view.getId()) {

      case R.id.bt_ok:
        if (this.onClickListener != null) {
          this.onClickListener.onOk();
        }
        dismiss();
        break;
      case R.id.bt_cancel:
        if (this.onClickListener != null) {
          this.onClickListener.onCancel();
        }
        dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * Receives the OK and Cancel button presses before the dialog closes.
   */
  public interface OnClickListener {

    void onOk();
    void onCancel();
  }
}
