package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * A bought feature and when it expires (ms since the epoch).
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private long expiry;

    public FeatureEnum getFeature() {
        return feature;
    }

    public long getExpiry() {
        return expiry;
    }
}
