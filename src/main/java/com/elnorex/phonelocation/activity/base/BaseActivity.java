/*
 * Provides the shared base for the app's screens: onCreate inflates the subclass layout, registers
 * the activity with MyApplication and NoticeManager, wires the toolbar, and then hands over to the
 * subclass's initView. It offers one reusable progress dialog per activity and simple alert
 * dialogs. It also receives friend-request notices from NoticeManager. Incoming requests are shown
 * one dialog at a time: each answer advances mPosition through list, later entries from names
 * already answered get the same answer without asking, and FriendInterface is asked for the next
 * page once the list runs out. onDestroy undoes the registrations made in onCreate.
 */
package com.elnorex.phonelocation.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AcceptDialog;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * NoticeManager delivers onNoticeArrived and onNoticeRequest to this activity from the bindNotify
 * call in onCreate until the unBindNotify call in onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {

    /**
     * Index into list of the next friend request to handle; it goes up by one after every answer,
     * whether the user gave it or it was applied automatically.
     */
    protected int mPosition = 0;
    /**
     * Page count of the friend request list; nextRequestDialog fetches another page only while
     * pageIndex < mTotalPage - 1, so a value of 0 or 1 means no further fetch.
     */
    protected int mTotalPage = 0;
    /**
     * Static, so it is set once when the class loads and shared by every activity, not set per
     * instance.
     */
    public static long time = System.currentTimeMillis();
    /**
     * Each activity's own, built on its first showProgress and cleared by its onDestroy through
     * destroyProgress.
     */
    private ProgressDialog loadingDialog;
    private LinearLayout backlayout;
    private TextView toolbarTitle;

    protected Activity context;
    /**
     * User names already answered in the current run; nextRequestDialog answers later entries with
     * these names without asking, and the list is emptied once the last page is done.
     */
    protected List<String> containList = new ArrayList<>();
    /**
     * Current page of pending requests; while it is null, nextRequestDialog does nothing.
     */
    protected List<JPushBean> list;
    protected int pageIndex = 0;

    protected abstract int layoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initToolbar and the subclass initView look up
        // views with findViewById, which returns null before a content view exists.
        setContentView(layoutId());
        MyApplication.addActivity(this);
        NoticeManager.getInstance().bindNotify(this);
        context = this;
        // The toolbar runs before initView so that setTitle calls inside a subclass initView find
        // toolbarTitle; otherwise those calls are ignored.
        initToolbar();
        initView();
    }

    /**
     * 获取标题栏
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The Toolbar's own title is blanked; the visible title is the toolbar_title TextView,
            // which is set below and through the setTitle overrides.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        backlayout = findViewById(R.id.backlayout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // The title defaults to the app name until a subclass calls setTitle.
        if (toolbarTitle != null)
            toolbarTitle.setText(PublicUtil.getAppName());
        if (backlayout != null) {
            backlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back layout behaves like the system back key.
                    BaseActivity.this.onBackPressed();
                }
            });
        }
    }

    public void showBack() {
        // The layout decides the initial visibility; subclasses such as RegisterActivity call this
        // to reveal the back control.
        if (backlayout != null)
            backlayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载框
     */
    protected void showProgress(String title, String message, boolean option) {
        // One dialog is reused per activity, so repeated calls update the text of the visible
        // dialog instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        // Always cancelable, so the user can dismiss it with back.
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    /**
     * 隐藏加载框
     */
    protected void hideProgress() {
        // Does nothing if showProgress was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void destroyProgress() {
        hideProgress();
        // Nulling the field makes the next showProgress build a fresh dialog.
        loadingDialog = null;
    }

    @Override
    public void setTitle(CharSequence title) {
        // These overrides write only to toolbar_title and not to the activity's window title;
        // without that view, the call has no effect.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * An empty default lets subclasses use this activity as the listener and handle only their own
     * ids; LoginActivity calls super here.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 显示提示框
     *
     * @param title            标题
     * @param message          内容
     * @param positiveListener OK按钮监听
     * @param negativeListener CANCEL按钮监听
     */
    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        showAlertDialog(title, message, positiveListener, negativeListener, true);
    }

    /**
     * 显示提示框
     *
     * @param title            标题
     * @param message          内容
     * @param positiveListener OK按钮监听
     * @param negativeListener CANCEL按钮监听
     * @param cancelOption     是否允许点击空白处取消
     */
    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener, boolean cancelOption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelOption);
        // Buttons are added only for non-null listeners; with both null the dialog has no buttons
        // and closes only by cancelling, when cancelOption allows it.
        if (positiveListener != null) {
            builder.setPositiveButton("确定", positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton("取消", negativeListener);
        }
        builder.create().show();
    }

    /**
     * 请求接受回调
     *
     * @param jPushBean
     */
    @Override
    public void onNoticeArrived(JPushBean jPushBean) {
        if (jPushBean != null) {
            // One AcceptDialog per activity, created on the first notice and reused, so a second
            // result that arrives while it is open only replaces its text.
            if (acceptDialog == null)
                acceptDialog = new AcceptDialog(this);
            if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
                // Only ACCEPT posts RequestFriendEvent; DENIED only shows the text, and any other
                // status does nothing.
                EventBus.getDefault().post(new RequestFriendEvent());
                acceptDialog.setDesMessage(jPushBean.getOtherUserName() + "\t通过了您的好友请求！");
                if (!acceptDialog.isShowing())
                    acceptDialog.show();
            } else if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
                acceptDialog.setDesMessage(jPushBean.getOtherUserName() + "\t拒绝您的好友请求！");
                if (!acceptDialog.isShowing())
                    acceptDialog.show();
            }
        }
    }

    private AcceptDialog acceptDialog;


    /**
     * 请求添加好友回调
     *
     * @param jPushBean
     */
    @Override
    public void onNoticeRequest(JPushBean jPushBean) {
        if (jPushBean != null) {
            showRequestFriendDialog(jPushBean);
        }
    }


    /**
     * 显示好友请求弹框
     *
     * @param jPushBean
     */
    public void showRequestFriendDialog(final JPushBean jPushBean) {
        // Each call builds a new dialog that cannot be cancelled, so the user must agree or
        // refuse; the choice goes to FriendInterface.processRequest with this request's id.
        AddTipsDialog addTipsDialog = new AddTipsDialog(this).setOkButtonText("同意").setCancelButtonText("拒绝").setDesMessage(jPushBean.getUserName() + "\t请求添加您为好友,同意后，对方将获取您的位置信息。").setOnClickListener(new AddTipsDialog.OnClickListener() {
            @Override
            public void onOk() {
                FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(true));
                // Recording the name lets nextRequestDialog answer later requests from the same
                // user without asking again.
                containList.add(jPushBean.getUserName());
                mPosition++;
                // The choice is passed on as isConnect and is reused for any duplicate entries
                // that follow.
                nextRequestDialog(true);
            }

            @Override
            public void onCancel() {
                FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(false));
                containList.add(jPushBean.getUserName());
                mPosition++;
                nextRequestDialog(false);
            }
        });
        addTipsDialog.setCancelable(false);
        addTipsDialog.show();
    }

    /**
     * 是否请求下一个好友
     */
    public void nextRequestDialog(boolean isConnect) {
        if (list != null) {
            if (list.size() > mPosition) {
                JPushBean jPushBean = list.get(mPosition);
                // Example: list [A id1, B id2, A id3]. Accepting A gives containList [A] and
                // mPosition 1, so B is shown. Refusing B gives mPosition 2; A is then found in
                // containList, so id3 is sent with accept false, the value just passed in, and the
                // walk moves on.
                if (containList.contains(jPushBean.getUserName())) {
                    FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(isConnect));
                    mPosition++;
                    // The recursion continues through consecutive known names until it reaches an
                    // unknown name or the end of list.
                    nextRequestDialog(isConnect);
                } else {
                    showRequestFriendDialog(jPushBean);
                }
            } else {//本页面请求结束后，再次请求下一页数据
                // Example: with mTotalPage 3, pageIndex 0 asks for page 1; at pageIndex 2 the test
                // 2 < 2 fails, and containList is cleared, which ends the run.
                if (pageIndex < mTotalPage - 1) {
                    FriendListDto friendListDto = new FriendListDto();
                    // pageIndex is the page just walked: the request carries the next one.
                    friendListDto.setPageIndex(++pageIndex);
                    // mPosition is not reset here.
                    FriendInterface.requestList(friendListDto);
                } else {
                    containList.clear();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent is told of each resume and pause, paired across the lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and clears this activity's progress dialog. Unbinding stops notices reaching
        // a destroyed activity.
        destroyProgress();
        // Pairs with addActivity in onCreate.
        MyApplication.removeActivity(this);
        NoticeManager.getInstance().unBindNotify(this);
    }
}
