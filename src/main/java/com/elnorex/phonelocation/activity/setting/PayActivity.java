/*
 * Membership purchase screen. initView sets up the views, picks which payment options show and
 * requests the product list through PayInterface. VipBus receives that list and preselects its
 * first item. payVip checks the network, the phone number, the payment method and the chosen
 * product, then calls PayInterface.pay. A successful PayEvent starts getOrderStatus, which polls
 * the order on a background thread and posts a PayResultEvent. payResultEvent shows a dialog whose
 * button closes the screen. shouldLoading is the flag that the main thread and the polling thread
 * share.
 */
package com.elnorex.phonelocation.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    private float payMoney;
    private TextView tvName, tvDes, tvPrice;
    private Button payButton;
    private RecyclerView recyclerView;
    private AppCompatCheckBox cbAliy, cbWechat;
    private RelativeLayout aliyPayContainer, wechatPayContainer;
    private AppCompatEditText etPhone;
    private ProductAdapter productAdapter;
    /**
     * Set true on the main thread when polling starts; the polling thread sets it false on a final
     * order status, which ends its loop.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);
    private IWXAPI api;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showBack();
        setTitle("开通会员");
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);

        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer = findViewById(R.id.aliyPayContainer);
        tvName = findViewById(R.id.tvName);
        tvDes = findViewById(R.id.tvDes);
        tvPrice = findViewById(R.id.tvPrice);
        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);

        initWechatPay();
        initRecyclerView();
        // An empty wxappId config hides the wechat row and checks the Alipay box instead.
        boolean empty = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        wechatPayContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
        cbAliy.setChecked(empty);
        cbWechat.setChecked(!empty);
        // These checked states replace the ones set just above, so which box starts checked
        // follows disableAlipay alone.
        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        aliyPayContainer.setVisibility(disableAlipay ? View.GONE : View.VISIBLE);
        cbAliy.setChecked(!disableAlipay);
        cbWechat.setChecked(disableAlipay);
        // When the com.tencent.mm package is not installed, the Alipay row is shown even if
        // disableAlipay hid it.
        if (!PublicUtil.checkApkExist("com.tencent.mm")) {
            aliyPayContainer.setVisibility(View.VISIBLE);
        }
        getRootVipList();

    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Shows progress until VipBus answers; VipBus hides it on both branches.
     */
    private void getRootVipList() {
        showProgress();
        PayInterface.getProductList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> list) {
        // A null or empty list disables the pay button and opens the retry dialog.
        if (list != null && list.size() > 0) {
            // The first product is made the checked one before the list is handed to the adapter,
            // so a purchase always has a default choice.
            productAdapter.setCheckedProduct(list.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(list);
            payButton.setClickable(true);
        } else {
            showGetDataFail();
        }
        hideProgress();
    }

    private void setData(List<ProductVO> memberVipCardList) {
        if (productAdapter != null)
            productAdapter.setDatas(memberVipCardList);
    }

    private void showGetDataFail() {
        // Paying stays blocked until a later VipBus call gets a non-empty list and makes the
        // button clickable again.
        payButton.setClickable(false);
        AlertDialog failDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getRootVipList();
                    }
                }).create();
        failDialog.setCanceledOnTouchOutside(false);
        failDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                payVip();
                break;
            // The two checkboxes act as a radio pair: a click checks the clicked box and clears
            // the other, so at most one is checked.
            case R.id.cbAliy:
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.cbWechat:
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
                break;
        }
    }

    /**
     * Checks run in this order and each failure returns with a message: network, phone number,
     * payment method, chosen product.
     */
    private void payVip() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AppValidationMgr.isPhone(etPhone.getText().toString().trim())) {
            T.showShort(PayActivity.this, "请输入联系手机");
            // The red background marks a bad number, and the next valid attempt restores the
            // normal one.
            etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
            return;
        } else {
            etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
        }


        if (!(cbAliy.isChecked() || cbWechat.isChecked())) {
            Toast.makeText(PayActivity.this.context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }

        // The check above guarantees one box is checked, so an unchecked Alipay box means
        // WXPAY_APP.
        PayTypeEnum payType = cbAliy.isChecked() ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;

        if (productAdapter == null || productAdapter.getCheckedProduct() == null) {
            Toast.makeText(PayActivity.this.context, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }

        PayInterface.pay(this, productAdapter.getCheckedProduct(), payType, etPhone.getText().toString().trim());
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_pay2;
    }


    @Override
    public void onDestroy() {
        // Clears the activity that the PayDao singleton holds, so it no longer refers to this
        // screen.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showPaySuccessDialog(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both success and failure messages from payResultEvent end here, so the
                        // caller gets RESULT_OK in either case.
                        PayActivity.this.setResult(RESULT_OK);
                        PayActivity.this.finish();
                    }
                })
                .show();
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp baseResp) {
    }

    private void initWechatPay() {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent) {
        // Success hands the order number to polling; failure only shows the event's message and
        // leaves the screen open.
        if (payEvent.isSucceed()) {
            getOrderStatus(payEvent.getOrderNo());
        } else {
            Toast.makeText(context, payEvent.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        // Dismisses the progress dialog that getOrderStatus opened.
        hideProgress();
        if (event != null) {
            if (event.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", event.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或联系客服");
        }
    }

    /**
     * Each pass fetches the order status. PENDING waits 3 s and asks again. CLOSED and REFUNDED
     * stop with a failure result. PAID stops, refreshes the user features and posts the outcome.
     * Example: PENDING, PENDING, PAID means three status requests about 6 s apart end to end.
     */
    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        shouldLoading.set(true);
        // 轮询订单状态，直到订单结束
        AppExecutors.runNetworkIO(() -> {
            // One service instance serves every request of this polling session.
            CommonApiService apiService = HttpUtils.getInstance().getService(CommonApiService.class);
            while (shouldLoading.get()) {
                DataResponse<OrderVO> response = apiService.orderStatus(new OrderStatusDto(orderNo));
                if (response.success()) {
                    switch (response.getData().getPayStatus()) {
                        case PENDING:
                            try {
                                // An interruption is printed and the loop keeps polling.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            // Posted from the network thread; the subscribers use
                            // ThreadMode.MainThread, so EventBus delivers on the main thread.
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case PAID:
                            shouldLoading.set(false);
                            // A second request after payment; the new features are written into
                            // the cached LoginVO, so later CacheUtils.getLoginData() reads carry
                            // them.
                            DataResponse<List<UserFeatureVO>> userFeaturesResp = apiService.userFeatures(new BaseDto());
                            if (userFeaturesResp.success()) {
                                LoginVO loginVO = CacheUtils.getLoginData();
                                loginVO.setUserFeatures(userFeaturesResp.getData());
                                CacheUtils.setLoginData(loginVO);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
