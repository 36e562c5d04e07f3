package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share SDK's platform settings: only keeps the values it is given.
 */
public class PlatformConfig {
    public static final Map<String, String> values = new HashMap<>();

    public static void setWeixin(String appId, String appKey) {
        values.put("weixin", appId + "/" + appKey);
    }

    public static void setWXFileProvider(String authority) {
        values.put("weixinProvider", authority);
    }

    public static void setSinaWeibo(String appId, String appKey, String redirectUrl) {
        values.put("sina", appId + "/" + appKey + "/" + redirectUrl);
    }

    public static void setSinaFileProvider(String authority) {
        values.put("sinaProvider", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        values.put("qq", appId + "/" + appKey);
    }

    public static void setQQFileProvider(String authority) {
        values.put("qqProvider", authority);
    }
}
