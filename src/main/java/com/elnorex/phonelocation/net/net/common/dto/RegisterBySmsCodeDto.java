package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Sign-up checked by the SMS code last sent to the mobile.
 */
public class RegisterBySmsCodeDto extends BaseDto {
    private String mobile;
    private String smsCode;
    private String userName;
    private String password;

    public RegisterBySmsCodeDto(String mobile, String smsCode, String userName, String password) {
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.userName = userName;
        this.password = password;
    }
}
