package com.elnorex.phonelocation.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.google.gson.Gson;

import java.util.List;

/**
 * The saved credentials and the last login's data, as JSON in shared preferences.
 */
public class CacheUtils {
    private static final String USER_PASSWORD = "user_password";
    private static final String LOGIN_DATA = "login_data";
    private static final Gson GSON = new Gson();

    private static SharedPreferences preferences() {
        return MyApplication.appContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /**
     * @return the saved credentials; empty ones when there are none
     */
    public static RegisterUserDto getUserPassword() {
        RegisterUserDto dto = GSON.fromJson(preferences().getString(USER_PASSWORD, null), RegisterUserDto.class);
        return dto != null ? dto : new RegisterUserDto(null, null);
    }

    public static void setUserNamePassword(String userName, String password) {
        preferences().edit().putString(USER_PASSWORD, GSON.toJson(new RegisterUserDto(userName, password))).apply();
    }

    /**
     * @return the last login's data; an empty one when there is none
     */
    public static LoginVO getLoginData() {
        LoginVO loginVO = GSON.fromJson(preferences().getString(LOGIN_DATA, null), LoginVO.class);
        return loginVO != null ? loginVO : new LoginVO();
    }

    public static void setLoginData(LoginVO loginVO) {
        preferences().edit().putString(LOGIN_DATA, GSON.toJson(loginVO)).apply();
    }

    /**
     * @return whether the user holds that feature and it has not expired
     */
    public static boolean canUse(FeatureEnum feature) {
        List<UserFeatureVO> userFeatures = getLoginData().getUserFeatures();
        if (userFeatures != null) {
            for (UserFeatureVO userFeature : userFeatures) {
                if (userFeature.getFeature() == feature && userFeature.getExpiry() > System.currentTimeMillis()) {
                    return true;
                }
            }
        }
        return false;
    }
}
