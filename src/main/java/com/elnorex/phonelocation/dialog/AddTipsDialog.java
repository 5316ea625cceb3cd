/*
 * Reuses ShowAddFriendTipsDialog with a default add-friend question. Each setter is overridden
 * only to return AddTipsDialog, so chained calls on a new dialog still end as an AddTipsDialog.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Asks whether to add a friend, or answers a friend request when given other texts.
 */
public class AddTipsDialog extends ShowAddFriendTipsDialog {

    public AddTipsDialog(@NonNull Context context) {
        super(context);
        // Callers that answer a friend request replace this default through setDesMessage.
        setDesMessage("对方还不是您的好友，添加好友并经对方同意后才能定位，是否添加？");
    }

    @Override
    public AddTipsDialog setOkButtonText(String str) {
        super.setOkButtonText(str);
        return this;
    }

    @Override
    public AddTipsDialog setCancelButtonText(String str) {
        super.setCancelButtonText(str);
        return this;
    }

    @Override
    public AddTipsDialog setDesMessage(String str) {
        super.setDesMessage(str);
        return this;
    }

    @Override
    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        return this;
    }
}
