package com.elnorex.phonelocation.bean.eventbus;

/**
 * The payment method's answer for an order: succeed once it reports the order paid, else its message.
 */
public class PayEvent {
    private boolean succeed;
    private String orderNo;
    private String msg;

    public PayEvent(boolean succeed, String orderNo, String msg) {
        this.succeed = succeed;
        this.orderNo = orderNo;
        this.msg = msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }
}
