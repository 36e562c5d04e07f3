/*
 * Static platform addresses and the language setting, shared across the app.
 */
package com.garrevan.base.define;

/**
 * The platform's addresses. DBUtil's API_ADDR and LOGIN_ADDR rows replace the defaults at start.
 */
public class ServerConfig {
    public static String webServer = "http://platform.example";
    public static String apiServer = "http://api.platform.example";
    public static String apiAddress = apiServer;
    /**
     * Computed once when the class initialises, so changing apiAddress later does not update
     * apiUrl.
     */
    public static String apiUrl = apiAddress + "/v1";
    public static String apiBaseUrl;
    public static String userUrl;
    public static String deviceUrl;
    public static String appUrl;
    public static String infoUrl;
    public static String familyUrl;
    public static String deviceRuleUrl;
    public static String loginHost = "login.platform.example";
    public static int loginPort = 9000;

    public static final String primaryLanguage = "zh";
    public static final String secondaryLanguage = "en";
    /**
     * Starts as primaryLanguage; setLanguage stores any string without checking it against the two
     * constants.
     */
    public static String language = primaryLanguage;

    public static void setLanguage(String lang) {
        language = lang;
    }
}
