package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks a friend to agree to be located.
 */
public class AskForFriendLocationDto extends BaseDto {
    private String userName;
    private int requestId;

    public AskForFriendLocationDto(String userName, int requestId) {
        this.userName = userName;
        this.requestId = requestId;
    }
}
