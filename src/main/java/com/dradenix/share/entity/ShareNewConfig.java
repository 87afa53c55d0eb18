package com.dradenix.share.entity;

/**
 * The app's keys with the share platforms. They are placeholders: the app's real keys are not part
 * of the project, so the platforms refuse these.
 */
public class ShareNewConfig {
    private static final String KEY_WEIXIN = "WX_APP_ID_PLACEHOLDER";
    private static final String KEY_WEIXIN_SECRET = "WX_APP_SECRET_PLACEHOLDER";

    public static String getKeyWeixin() {
        return KEY_WEIXIN;
    }

    public static String getKeyWeixinSecret() {
        return KEY_WEIXIN_SECRET;
    }
}
