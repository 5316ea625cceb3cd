package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend: the user name and the remark given to the friend.
 */
public class UserVO {
    private String userName;
    private String friendRemark;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
