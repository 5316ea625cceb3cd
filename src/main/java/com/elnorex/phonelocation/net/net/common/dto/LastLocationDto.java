package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Names a friend whose last location is wanted; without a name it keeps the user's own location fresh.
 */
public class LastLocationDto extends BaseDto {
    private String userName;

    public LastLocationDto() {
    }

    public LastLocationDto(String userName) {
        this.userName = userName;
    }
}
