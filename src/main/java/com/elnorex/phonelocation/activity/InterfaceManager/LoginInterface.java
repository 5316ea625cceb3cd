package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

/**
 * Login from the login screen. It runs off the main thread and reports by posting to EventBus.
 */
public class LoginInterface {

    public static void Login(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> loginData = HttpUtils.getInstance().getService(CommonApiService.class).login(new RegisterUserDto(userName, password));
            // Success caches the login data and the credentials before posting result code "0".
            // Code 900 posts TokenEvent; any other failure posts the server message.
            if (loginData.success()) {
                CacheUtils.setLoginData(loginData.getData());
                CacheUtils.setUserNamePassword(userName, password);
                EventBus.getDefault().post(new LoginResponseBean().setHead(new ResponseHeadBean().setResultCode("0")));
            } else if (900 == loginData.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new LoginResponseBean().setHead(new ResponseHeadBean().setResultMsg(loginData.getMessage())));
            }
        });
    }
}
