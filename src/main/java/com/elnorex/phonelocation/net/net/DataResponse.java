package com.elnorex.phonelocation.net.net;

/**
 * A reply that carries data.
 */
public class DataResponse<T> extends ApiResponse<T> {
    public DataResponse() {
    }

    public DataResponse(int code, String message) {
        super(code, message);
    }
}
