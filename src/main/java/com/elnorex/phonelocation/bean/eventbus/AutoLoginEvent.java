package com.elnorex.phonelocation.bean.eventbus;

/**
 * The result of logging in with the saved credentials at start.
 */
public class AutoLoginEvent {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public AutoLoginEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
