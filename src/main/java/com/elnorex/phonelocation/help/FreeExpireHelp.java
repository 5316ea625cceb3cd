package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.util.SPUtils;

/**
 * What the user must pay for or be shown, from the stored settings.
 */
public class FreeExpireHelp {

    /**
     * @return whether locating must be bought: the user's city is not free
     */
    public static boolean isNeedPay() {
        return !(boolean) SPUtils.getParam("cityFree", false);
    }

    /**
     * @return whether sign-up needs an SMS code, as the server's config said at start
     */
    public static boolean isNeedSmsCode() {
        return (boolean) SPUtils.getParam("needMSMCode", false);
    }

    /**
     * @return true the first time it is asked, then false
     */
    public static boolean isShowAddFriendTip() {
        boolean show = (boolean) SPUtils.getParam("isShowAddFriendTip", true);
        if (show) {
            SPUtils.setParam("isShowAddFriendTip", false);
        }
        return show;
    }
}
