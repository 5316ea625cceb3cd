/*
 * Lets the user enter a friend's phone number and an optional remark, checks the number, and sends
 * a friend request through FriendInterface. The result comes back later as an ApiResponse on the
 * EventBus and is handled on the main thread by requestFriend. The subscription is opened in
 * initView and closed in onDestroy, so results only arrive while the screen exists. A phone number
 * passed through startIntent fills in the number field.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.dialog.ShowAddFriendTipsDialog;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendActivity extends BaseActivity {

    private AppCompatEditText etPhone;
    private AppCompatEditText etName;
    private TextView tvNotInstall;

    /**
     * The phone value is put in the "phone" extra, which initView copies into the number field;
     * null or empty leaves the field blank.
     */
    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registration lets requestFriend receive ApiResponse events; onDestroy unregisters to
        // balance it.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加朋友");
        String phone = getIntent().getStringExtra("phone");
        findViewById(R.id.btAdd).setOnClickListener(this);
        tvNotInstall = findViewById(R.id.tvNotInstall);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);
        etPhone.setText(phone);
        // When a number was passed in, focus jumps to the name field because only the remark is
        // left to fill.
        if (!TextUtils.isEmpty(phone)) {
            etName.requestFocus();
        }

        // FreeExpireHelp alone decides whether the tips dialog appears when the screen opens.
        if (FreeExpireHelp.isShowAddFriendTip()) {
            showAddFriendTips();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btAdd) {
            // Trimming comes before the checks, so an input of only spaces counts as empty. The
            // empty check runs before the format check, and either failure shows a toast and
            // returns without sending a request.
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "请输入朋友手机号码");
                return;
            } else if (!AppValidationMgr.isPhone(phone)) {
                T.showShort(this, "请输入正确的手机号码");
                return;
            }
            // The remark may be an empty string. The call returns at once, and the screen does not
            // change until requestFriend receives the result.
            FriendInterface.requestFriend(new RequestFriendDto()
                    .setOtherUserName(phone)
                    .setFriendRemark(etName.getText().toString().trim()));

        }
    }

    private void showAddFriendTips() {
        new ShowAddFriendTipsDialog(context).setOnClickListener(new ShowAddFriendTipsDialog.OnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any ApiResponse posted while the activity is registered lands here. Code 101 shows
     * tvNotInstall. Every other code, including non-success ones, hides it and opens the prompt
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse event) {
        if (event.getCode() == 101) {
            tvNotInstall.setVisibility(View.VISIBLE);
        } else {
            tvNotInstall.setVisibility(View.GONE);
            showAddFriendPrompt();
        }
    }

    /**
     * The single button has an empty handler, and an AlertDialog button click closes the dialog
     * anyway, so the button only dismisses it.
     */
    private void showAddFriendPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("对方需下载安装APP且授权同意被定位才能定位");

        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
