package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * What login returns: the user, the token for later calls, the app's configs and the features the
 * user has bought.
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> configs;
    private List<UserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getConfig(String key, String defaultValue) {
        return configs != null && configs.containsKey(key) ? configs.get(key) : defaultValue;
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        return configs != null && configs.containsKey(key) ? Boolean.parseBoolean(configs.get(key)) : defaultValue;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
