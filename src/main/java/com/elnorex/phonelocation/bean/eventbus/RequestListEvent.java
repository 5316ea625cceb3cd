package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.vo.PageVO;

/**
 * The reply to a request for a page of the friend requests addressed to the user.
 */
public class RequestListEvent {
    private DataResponse<PageVO<JPushBean>> response;

    public RequestListEvent(DataResponse<PageVO<JPushBean>> response) {
        this.response = response;
    }

    public DataResponse<PageVO<JPushBean>> getResponse() {
        return response;
    }
}
