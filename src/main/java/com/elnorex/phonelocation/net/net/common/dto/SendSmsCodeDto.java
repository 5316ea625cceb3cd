/*
 * Body of sendSmsCode: the mobile number the server texts a sign-up code to.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class SendSmsCodeDto extends BaseDto {
    private String mobile;

    public SendSmsCodeDto(String mobile) {
        this.mobile = mobile;
    }
}
