package com.elnorex.phonelocation.net.net;

/**
 * The server's reply: code 0 is success. Codes read by the callers: 101 the other user has not
 * installed the app, 102 already friends, 900 token invalid.
 */
public class ApiResponse<T> {
    private int code;
    private String message;
    private T data;

    public ApiResponse() {
    }

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
