package com.elnorex.phonelocation.bean;

/**
 * The state of a friend request.
 */
public enum FriendRequestStatusEnum {
    PENDING, ACCEPT, DENIED
}
