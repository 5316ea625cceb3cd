/*
 * Loads the membership products and starts a payment, each on the network executor. getProductList
 * posts its result as a bare list. pay asks the server for an order and hands it, with the
 * activity, to PayDao. If the order request fails, pay posts a failed PayEvent itself.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.PayDto;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Products and payment, off the main thread.
 */
public class PayInterface {

    /**
     * Posts the product list; an empty one when the load fails.
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = service().products(new BaseDto());
            // A null data field counts as a failure too, so subscribers never get null but cannot
            // tell a failed load from an empty catalogue.
            List<ProductVO> list = response.success() && response.getData() != null ? response.getData() : new ArrayList<>();
            EventBus.getDefault().post(list);
        });
    }

    /**
     * Creates the order and has PayDao pay it with the chosen method; PayDao posts the PayEvent.
     */
    public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> response = service().pay(new PayDto(product.getId(), payType, phone));
            if (response.success()) {
                PayDao.getInstance().setActivity(activity).pay(response.getData(), payType);
            } else {
                // No order exists here, so the event carries a null order number and the server's
                // message.
                EventBus.getDefault().post(new PayEvent(false, null, response.getMessage()));
            }
        });
    }

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
