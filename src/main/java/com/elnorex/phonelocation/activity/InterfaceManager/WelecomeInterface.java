/*
 * Runs startup calls on the network IO executor: registering a new device after copying the
 * bundled database, logging in, and fetching config. Outcomes are posted on the EventBus. Login
 * writes to CacheUtils before it posts AutoLoginEvent, so subscribers already see the updated
 * cache when the event arrives.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfingEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.AssetsDBHelp;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class WelecomeInterface {
    public static void newDeviceUser() {
        AppExecutors.runNetworkIO(() -> {
            // The database copy runs on the same background thread just before the request, which
            // keeps file work off the main thread. The response from newDeviceUser is not used.
            AssetsDBHelp.copyDB(MyApplication.appContext, "phone.db");//复制数据库
            HttpUtils.getInstance().getService(CommonApiService.class).newDeviceUser(new ApplicationDto());
        });
    }

    public static void Login(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> loginData = HttpUtils.getInstance().getService(CommonApiService.class).login(new RegisterUserDto(userName, password));
            if (loginData.success()) {
                // On success, both the login data and the username and password are cached, and
                // only then does the event go out.
                CacheUtils.setLoginData(loginData.getData());
                CacheUtils.setUserNamePassword(userName, password);
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(true));//获取主动登陆结果
            } else {
                // On failure, the cached login data is replaced with an empty LoginVO so no
                // earlier session data remains, while any stored credentials are left untouched.
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false));//获取主动登陆结果
            }
        });
    }

    public static void getConfig() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> response = HttpUtils.getInstance().getService(CommonApiService.class).configs(new BaseDto());
            if (response.success()) {
                // ConfingEvent carries the whole response on both paths, so the subscriber must
                // check success before reading the config map.
                EventBus.getDefault().post(new ConfingEvent(response));
            } else {
                EventBus.getDefault().post(new ConfingEvent(response));
            }
        });
    }
}
