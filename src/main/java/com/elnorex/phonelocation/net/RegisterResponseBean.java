/*
 * Holds a register reply's head; setHead returns this, so a bean is built and posted in one
 * expression.
 */
package com.elnorex.phonelocation.net;

/**
 * A register result, posted on EventBus.
 */
public class RegisterResponseBean {
    private ResponseHeadBean head;

    public ResponseHeadBean getHead() {
        return head;
    }

    public RegisterResponseBean setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }
}
