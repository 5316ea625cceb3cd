package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.vo.LocationVO;

/**
 * The reply to a request for a friend's last location.
 */
public class LastLocationEvent {
    private DataResponse<LocationVO> response;

    public LastLocationEvent(DataResponse<LocationVO> response) {
        this.response = response;
    }

    public DataResponse<LocationVO> getResponse() {
        return response;
    }
}
