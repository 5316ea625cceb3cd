package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Base for the pages here: context is the hosting activity.
 */
public class BaseFragment extends Fragment {
    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    /**
     * Pages that listen to clicks override this; by default a click does nothing.
     */
    public void onClick(View v) {
    }

    /**
     * Shows a message with OK and cancel buttons for the listeners that are not null.
     */
    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (positiveListener != null) {
            builder.setPositiveButton("确定", positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton("取消", negativeListener);
        }
        builder.create().show();
    }
}
