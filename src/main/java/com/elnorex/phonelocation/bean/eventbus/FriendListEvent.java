/*
 * Carries the friend list reply, a DataResponse of users, from the network thread to EventBus
 * subscribers. It is posted whether or not the call succeeded, so subscribers check the response.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

/**
 * The reply to a friend list request.
 */
public class FriendListEvent {
    private DataResponse<List<UserVO>> response;

    public FriendListEvent(DataResponse<List<UserVO>> response) {
        this.response = response;
    }

    public DataResponse<List<UserVO>> getResponse() {
        return response;
    }
}
