/*
 * Holds the app key, app type and product package name as constants, plus mutable static fields
 * for platform ids, feature switches and third-party keys.
 */
package com.garrevan.base.define;

/**
 * The app's settings: most come from the manifest's meta-data at start.
 */
public class DefineConstants {
    public static final String APP_KEY = "obrevel-smart";
    public static final String APP_TYPE = "android";
    /**
     * The product package: one folder per device model, served by the platform as PRODUCT_NAME.zip.
     */
    public static final String PRODUCT_NAME = "product";
    public static String QR_CODE_URL = "http://platform.example/app/download/page/440";

    /**
     * Fields not yet set hold Java defaults of 0, false or null, so a switch read before start-up
     * reads as off.
     */
    public static int platformId;
    public static String appId;
    public static String categoryId;
    public static String appCategory;
    public static boolean supportAp;
    public static boolean useNewHomePage;
    public static String weatherCode = "101010100";
    public static boolean interfaceLimit;
    public static String umengAppKey = "";
    public static String wxAppId;
    public static String wxAppKey;
    public static String qqAppId;
    public static String qqAppKey;
    public static String sinaAppId;
    public static String sinaAppKey;
    public static int supportLanguage;
    public static boolean appLocation;
    public static boolean dialogPositiveButtonCenter;
    public static boolean supportWeixinLogin;
    public static boolean supportUmShare;
    public static String downloadPageUrl;
    public static String downloadUrl;
    public static boolean useYouzanMall;
}
