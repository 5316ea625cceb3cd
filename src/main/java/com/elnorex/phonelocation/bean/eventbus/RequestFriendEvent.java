package com.elnorex.phonelocation.bean.eventbus;

/**
 * The friends have changed: the friend list is loaded again.
 */
public class RequestFriendEvent {
}
