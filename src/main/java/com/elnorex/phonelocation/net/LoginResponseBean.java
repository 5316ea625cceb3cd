/*
 * Holds a login reply's head; setHead returns this, so a bean is built and posted in one
 * expression.
 */
package com.elnorex.phonelocation.net;

/**
 * A login result, posted on EventBus.
 */
public class LoginResponseBean {
    private ResponseHeadBean head;

    public ResponseHeadBean getHead() {
        return head;
    }

    public LoginResponseBean setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }
}
