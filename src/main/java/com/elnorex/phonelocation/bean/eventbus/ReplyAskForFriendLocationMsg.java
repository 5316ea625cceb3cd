package com.elnorex.phonelocation.bean.eventbus;

/**
 * A friend's answer to a request to see the friend's location.
 */
public class ReplyAskForFriendLocationMsg {
    private String friendUserName;
    private boolean agree;

    public String getFriendUserName() {
        return friendUserName;
    }

    public boolean isAgree() {
        return agree;
    }
}
