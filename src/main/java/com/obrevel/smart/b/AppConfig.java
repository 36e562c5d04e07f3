/*
 * Holds the app's shared constants: product and channel ids, server and web-page addresses, WeChat
 * app id, category codes and protocol version, plus two mutable statics, the base URL and a
 * connection flag.
 */
package com.obrevel.smart.b;

public class AppConfig {
    public static final String productId = "440";

    public static String baseUrl = "http://platform.example:10055";
    public static final String privacyUrl = "http://static.platform.example/protocol/8/privacy/user-privacy.html";
    public static final String helpUrl = "http://app.platform.example/partner-help/index.html";
    /**
     * Built once when the class loads from the baseUrl at that moment, so assigning baseUrl later
     * leaves this string unchanged.
     */
    public static String afterServiceUrl = baseUrl + "/wjl/afterService?uid=";

    public static final String faqUrl = "http://static.platform.example/protocol/8/8-ques/ques.html";
    public static final String dmsUrl = "http://static.platform.example/protocol/8/8-dms/index.html";
    public static final String bluetoothUrl = "http://static.platform.example/protocol/8/8-Bluetooth/index.html";

    public static final String wxAppId = "YOUR_WECHAT_APP_ID";

    public static final String channelCode = "yhsqgg";
    public static final String linkPrefix = "MTLINK";
    /**
     * Yields "MTLINK_yhsqgg".
     */
    public static final String linkPrefixWithChannel = linkPrefix + "_" + channelCode;

    public static final String categoryCode100 = "100";

    public static final String categoryCode700 = "700";

    public static final String categoryCode300 = "300";

    public static final String categoryCode800 = "800";

    public static final String categoryCode900 = "900";

    /**
     * Gives the string "4".
     */
    public static final String protocolVersion = String.valueOf(4);

    /**
     * Both URLs are fixed at class load from the server settings read at that time.
     */
    public static final String downloadUrl = com.garrevan.base.define.ServerConfig.webServer + "/app/download/page/" + productId;
    public static final String agreementUrl = com.garrevan.base.define.ServerConfig.apiServer + "/v1.1/app/partner/registration-agreement";

    /**
     * Not final, so other code can set it at run time; it starts false.
     */
    public static boolean serverConnected = false;
}
