/*
 * Sends registration and SMS-code requests on the network IO executor through HttpUtils'
 * CommonApiService. Results are posted as EventBus events rather than returned, so callers must
 * subscribe before calling, and each method returns immediately. Both register methods handle the
 * response the same way: success posts a RegisterResponseBean whose head has result code "0", code
 * 900 posts a TokenEvent, and anything else posts a bean that carries the server message.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;

import de.greenrobot.event.EventBus;

public class RegisterInterface {

    /**
     * 用户 用用户名注册登陆
     */
    public static void loadRegister(String username, String password) {
        AppExecutors.runNetworkIO(() -> {
            // The service call blocks, which is acceptable because it runs on the executor thread
            // and not on the caller's thread.
            ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).register(new RegisterUserDto(username, password));
            if (apiResponse.success()) {
                // A success bean gets only result code "0". A failure bean gets only the message,
                // and no result code is set here.
                EventBus.getDefault().post(new RegisterResponseBean().setHead(new ResponseHeadBean().setResultCode("0")));
            } else if (900 == apiResponse.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new RegisterResponseBean().setHead(new ResponseHeadBean().setResultMsg(apiResponse.getMessage())));
            }
        });
    }

    /**
     * 用户注册登陆
     */
    public static void loadSmsCodeRegister(String mobile, String smsCode, String password) {
        AppExecutors.runNetworkIO(() -> {
            // The mobile number is used for both the first and the third constructor arguments of
            // RegisterBySmsCodeDto.
            ApiResponse<String> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).registerBySmsCode(new RegisterBySmsCodeDto(mobile, smsCode, mobile, password));
            if (apiResponse.success()) {
                EventBus.getDefault().post(new RegisterResponseBean().setHead(new ResponseHeadBean().setResultCode("0")));
            } else if (900 == apiResponse.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new RegisterResponseBean().setHead(new ResponseHeadBean().setResultMsg(apiResponse.getMessage())));
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param mobile 电话号码
     */
    public static void sendSms(String mobile) {
        // 获取手机短信验证码
        AppExecutors.runNetworkIO(() -> {
            // The response is wrapped as it is, whether it succeeded or not, so SendSmsCodeEvent
            // subscribers must check the outcome themselves.
            ApiResponse<String> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).sendSmsCode(new SendSmsCodeDto(mobile));
            EventBus.getDefault().post(new SendSmsCodeEvent(apiResponse));
        });
    }
}
