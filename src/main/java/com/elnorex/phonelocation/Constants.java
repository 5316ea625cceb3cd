package com.elnorex.phonelocation;

import com.elnorex.phonelocation.bean.eventbus.ReplyAskForFriendLocationMsg;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * Friends who agreed to be located; each agreement is used up by one look at the friend's place.
     */
    public static final List<ReplyAskForFriendLocationMsg> agreeMsgList = new ArrayList<>();
}
