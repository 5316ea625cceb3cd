package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.FriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;

import de.greenrobot.event.EventBus;

/**
 * Friend requests and the friend list. Each runs off the main thread and reports by posting to
 * EventBus.
 */
public class FriendInterface {

    /**
     * Posts the bare reply: 0 sent, 101 not installed, 102 already friends.
     */
    public static void requestFriend(RequestFriendDto dto) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(service().requestFriend(dto)));
    }

    /**
     * Posts the bare reply: 0 not a friend yet, 101 not installed, 102 a friend.
     */
    public static void isNotFriend(RequestFriendDto dto) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(service().isNotFriend(dto)));
    }

    /**
     * Answers a friend request; an accepted one changes the friends, so RequestFriendEvent is posted.
     */
    public static void processRequest(ProcessRequestFriendDto dto) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = service().processRequest(dto);
            if (response.success()) {
                EventBus.getDefault().post(new RequestFriendEvent());
            }
        });
    }

    public static void requestList(FriendListDto dto) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new RequestListEvent(service().requestList(dto))));
    }

    public static void friendList() {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new FriendListEvent(service().friendList(new BaseDto()))));
    }

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
