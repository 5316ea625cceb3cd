package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Tells the user how a friend answered a request; OK only closes it.
 */
public class AcceptDialog extends ShowAddFriendTipsDialog {

    public AcceptDialog(@NonNull Context context) {
        super(context);
        cancelTextView.setVisibility(View.GONE);
    }
}
