package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Reports this install to the server.
 */
public class ApplicationDto extends BaseDto {
    private String packageName = MyApplication.appContext.getPackageName();
}
