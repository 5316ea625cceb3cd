package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Tells the user that the number has not installed the app.
 */
public class NotInstallTipsDialog extends ShowAddFriendTipsDialog {

    public NotInstallTipsDialog(@NonNull Context context) {
        super(context);
        setDesMessage("对方还未安装APP，请邀请对方下载安装并注册后再定位");
        cancelTextView.setVisibility(View.GONE);
    }
}
