/*
 * Sets up process-wide state when the app starts: storage directories, static settings read from
 * manifest metadata, server URLs built from a stored server config, and then SDK setup that
 * depends on which process is starting. A process whose name contains ":remote" stops after the
 * URLs. One containing ":CloudService" also initializes MachtalkSDK but skips the message
 * listener, preferences, current user and third-party SDKs. readMetaData must fill DefineConstants
 * before applyLanguage and the download URLs read them. Login and share SDKs start from onCreate
 * only when the read_and_agree_protocol preference is true.
 */
package com.garrevan.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.garrevan.base.core.AppManager;
import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.data.DBUtil;
import com.garrevan.base.define.Constant;
import com.garrevan.base.define.DefineConstants;
import com.garrevan.base.define.ServerConfig;
import com.garrevan.base.storage.AppPreferences;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.ImageUtils;
import com.garrevan.base.util.Logger;
import com.garrevan.base.util.ProcessUtil;
import com.garrevan.bean.YouZanMallHomeInfo;
import com.garrevan.garrevan.adapter.DeviceMessageListener;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.manager.MallManager;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.http.HttpCallback;

import java.io.File;
import java.util.HashMap;

public class CloudWindowApp extends Application {
    private static final String TAG = CloudWindowApp.class.getSimpleName();
    public static boolean sdkReady = false;
    public static boolean inForeground = false;
    public static boolean isUpgrading = false;
    /**
     * Null until initSdks runs; onCreate calls initSdks only when the read_and_agree_protocol
     * preference is true.
     */
    public SdkComponent sdkComponent;
    /**
     * Absolute storage path set by initDataDirs; it is the base for Constant's directories and is
     * the data directory passed to MachtalkSDK.init.
     */
    protected String appDataDir;

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
     * before any startup code uses them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Must run before MachtalkSDK.setLogPath in onCreate, which reads Constant.logDir.
     */
    protected void initDataDirs() {
        appDataDir = ImageUtils.getStorageDir(this, "").getAbsolutePath();
        // Example: appDataDir "/d" gives rootDir "/d/garrevan", appDir "/d/garrevan/cloudWindow" and
        // logDir "/d/garrevan/cloudWindow/log".
        Constant.rootDir = appDataDir + File.separator + "garrevan";
        Constant.appDir = Constant.rootDir + File.separator + "cloudWindow";
        Constant.logDir = Constant.appDir + File.separator + "log";

        AppContext.appDir = Constant.appDir;
    }

    /**
     * Depends on readMetaData, where supportLanguage defaults to 1 when the metadata key is
     * absent; 1 picks the primary language, and any other value, including 0, picks the secondary
     * one.
     */
    protected void applyLanguage() {
        if (1 == DefineConstants.supportLanguage) {
            ServerConfig.setLanguage(ServerConfig.primaryLanguage);
        } else {
            ServerConfig.setLanguage(ServerConfig.secondaryLanguage);
        }
    }

    /**
     * Whenever the current fontScale is not 1.0, replaces the resource configuration with
     * defaults, whose fontScale is 1.0, so the system font size setting does not scale text in
     * this app. Every caller of getResources gets the reset resources.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1.0F) {
            //非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Reapplies the reset through getResources before super passes the new configuration on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1.0F) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Start time for the launch duration logged at the end of onCreate.
        long start = System.currentTimeMillis();

        // Set before initDataDirs and every later startup step.
        AppContext.context = this;

        initDataDirs();
        Logger.debug(TAG, "");

        // When the process name cannot be found (null), all setup below is skipped and only the
        // launch time is logged.
        String processName = ProcessUtil.getProcessName(true, this);
        Logger.info(TAG, "================CloudWindowApp Created!===================" + "processName=" + processName);

        if (processName != null) {
            AppManager.getInstance().init(this);
            ApplicationInfo applicationInfo = null;
            // A failed lookup is only printed: applicationInfo stays null, readMetaData is skipped
            // and DefineConstants keep their existing values.
            try {
                applicationInfo = this.getPackageManager()
                        .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (applicationInfo != null) {
                readMetaData(applicationInfo);
            }

            applyLanguage();

            HashMap<String, String> SDKconfig = null;
            // An exception is logged and handled like a missing config, so the ServerConfig fields
            // below keep their existing values.
            try {
                SDKconfig = DBUtil.getInstance().getServerConfig();
            } catch (Exception e) {
                Logger.error(TAG, "onCreate error : " + e.getMessage());
            }
            if (SDKconfig != null) {
                String apiAddr = SDKconfig.get("API_ADDR");
                String loginAddr = SDKconfig.get("LOGIN_ADDR");

                // Every URL derives from API_ADDR. For example, "X" gives apiUrl and apiBaseUrl
                // "X/v1", userUrl "X/v1/user" and deviceUrl "X/v1/device".
                ServerConfig.apiAddress = apiAddr;
                ServerConfig.apiUrl = ServerConfig.apiAddress + "/v1";
                ServerConfig.apiBaseUrl = ServerConfig.apiAddress + "/v1";
                ServerConfig.userUrl = ServerConfig.apiUrl + "/user";
                ServerConfig.deviceUrl = ServerConfig.apiUrl + "/device";
                ServerConfig.appUrl = ServerConfig.apiUrl + "/app";
                ServerConfig.infoUrl = ServerConfig.apiUrl + "/info";
                ServerConfig.familyUrl = ServerConfig.apiUrl + "/family";
                ServerConfig.deviceRuleUrl = ServerConfig.apiUrl + "/deviceRule";

                // LOGIN_ADDR is read as host and port joined by a colon: "h:9000" gives loginHost
                // "h" and loginPort 9000.
                ServerConfig.loginHost = loginAddr.split(":")[0];
                ServerConfig.loginPort = Integer.parseInt(loginAddr.split(":")[1]);
            }

            // Uses apiUrl and appId, so it must follow readMetaData and the URL block. With apiUrl
            // "X/v1" and appId "12", the page URL is "X/v1/downloadApp/page/12".
            DefineConstants.downloadPageUrl = ServerConfig.apiUrl + "/downloadApp/page/" + DefineConstants.appId;
            DefineConstants.downloadUrl = ServerConfig.apiUrl + "/downloadApp/" + DefineConstants.appId;

            // Processes whose name contains ":remote" end their setup here.
            if (!processName.contains(":remote")) {
                AppContext.application = this;

                // The server is reset before init, so the SDK starts against the addresses
                // computed above.
                MachtalkSDK.resetServer(ServerConfig.apiAddress, ServerConfig.loginHost, ServerConfig.loginPort);
                MachtalkSDK.enableLog(true, true, 7);
                MachtalkSDK.setLogPath(this, Constant.logDir);

                MachtalkSDK.init(this, String.valueOf(DefineConstants.platformId), DefineConstants.appId, appDataDir, null);

                // Only processes whose name contains neither ":remote" nor ":CloudService" get the
                // listener, preferences, user copy and third-party SDK setup.
                if (!processName.contains(":CloudService")) {
                    MachtalkSDK.getMessageManager().addListener(new DeviceMessageListener());

                    AppPreferences.load();

                    // Copies AppContext.currentUser into AccountManager.currentUser; this runs after
                    // AppPreferences.load.
                    AccountManager.currentUser.setUsername(AppContext.currentUser.getUsername());
                    AccountManager.currentUser.setLoginName(AppContext.currentUser.getLoginName());
                    AccountManager.currentUser.setPassword(AppContext.currentUser.getPassword());
                    AccountManager.currentUser.setUid(AppContext.currentUser.getUid());
                    AccountManager.currentUser.setType(AppContext.currentUser.getType());
                    AccountManager.currentUser.setTelephone(AppContext.currentUser.getTelephone());

                    // Read from the same manifest metadata as readMetaData; it is false when the
                    // key is absent.
                    DefineConstants.useYouzanMall = applicationInfo.metaData.getBoolean("use_youzan_mall", false);

                    if (DefineConstants.supportUmShare) {
                        Logger.debug(TAG, "um 预初始化");
                        // Only preInit runs here, with null keys; the full UMConfigure.init
                        // happens in initShareSdks, which is reached through initSdks.
                        UMConfigure.preInit(getApplicationContext(), null, null);
                    }

                    // Login and share SDKs start only once this preference is true; otherwise
                    // sdkComponent stays null.
                    if (AppPreferences.getBoolean("read_and_agree_protocol", false)) {
                        initSdks();
                    }
                }
            }
        }
        Logger.info(TAG, "application launch time:" + (System.currentTimeMillis() - start));
    }

    /**
     * Calls MachtalkSDK.destroy only in a process whose name is known and contains neither
     * ":CloudService" nor ":remote".
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        Logger.info(TAG, "================CloudWindowApp onTerminate!===================");
        super.onTerminate();
        boolean main_process = false;

        String processName = ProcessUtil.getProcessName(true, this);
        if (processName != null) {

            if (processName.contains(":CloudService") || processName.contains(":remote")) {
                main_process = false;
            } else {
                main_process = true;
            }
        }

        if (main_process) {
            MachtalkSDK.destroy();
        }
    }

    /**
     * Copies manifest metadata into DefineConstants and Constant. Missing integer keys read as 0,
     * and missing boolean keys read as false unless a default is given, so a missing app id
     * becomes the string "0". A zero appId or categoryId is only logged and does not stop startup.
     */
    private void readMetaData(ApplicationInfo appInfo) {

        int platformId = appInfo.metaData.getInt("com.garrevan.platformId");
        int appId = appInfo.metaData.getInt("com.garrevan.appId");
        int categoryId = appInfo.metaData.getInt("com.garrevan.categoryId");
        String category = appInfo.metaData.getString("com.category.app");
        String weatherCode = appInfo.metaData.getString("ali.weather.code");
        boolean isSupportAp = appInfo.metaData.getBoolean("support_ap");
        boolean isUserNewHomepage = appInfo.metaData.getBoolean("use_new_home_page", true);

        Logger.info(TAG, "平台ID为:" + platformId + " appId=" + appId + " 层级id=" + categoryId + " app标识=" + category + " supprotAp=" + isSupportAp + " userNewHomePage=" + isUserNewHomepage);
        if (appId == 0) {
            Logger.error(TAG, "未配置app did，应用无法正常运行");
        }

        if (categoryId == 0) {
            Logger.error(TAG, "未配置category did，应用无法正常运行");
        }

        DefineConstants.platformId = platformId;
        DefineConstants.appId = String.valueOf(appId);
        DefineConstants.categoryId = String.valueOf(categoryId);
        DefineConstants.appCategory = category;
        DefineConstants.supportAp = isSupportAp;
        DefineConstants.useNewHomePage = isUserNewHomepage;

        Constant.categoryId = DefineConstants.categoryId;

        // An empty or missing weather code keeps the existing DefineConstants value.
        if (!TextUtils.isEmpty(weatherCode)){
            DefineConstants.weatherCode = weatherCode;
        }
        DefineConstants.interfaceLimit = appInfo.metaData.getBoolean("app.interface.limit", false);

        String um_id = appInfo.metaData.getString("UMENG_APPKEY");
        String wx_app_id = appInfo.metaData.getString("wx_app_id");
        String wx_key = appInfo.metaData.getString("wx_app_key");
        int qq_app_id = appInfo.metaData.getInt("qq_app_id");
        String qq_app_key = appInfo.metaData.getString("qq_app_key");
        int sina_app_id = appInfo.metaData.getInt("sina_app_id");
        String sina_app_key = appInfo.metaData.getString("sina_app_key");

        // A missing key keeps the existing umengAppKey. The WeChat, QQ and Sina values below are
        // overwritten even when absent, with null, or "0" for the ids.
        if (um_id != null) {
            DefineConstants.umengAppKey = um_id;
        }
        DefineConstants.wxAppId = wx_app_id;
        DefineConstants.wxAppKey = wx_key;
        //QQ、sina的appid以int类型读取，需转为String
        DefineConstants.qqAppId = String.valueOf(qq_app_id);
        DefineConstants.qqAppKey = qq_app_key;
        DefineConstants.sinaAppId = String.valueOf(sina_app_id);
        DefineConstants.sinaAppKey = sina_app_key;
        // Defaults: language 1 (primary, see applyLanguage), location on, centred positive button
        // off, WeChat login on and share on.
        DefineConstants.supportLanguage = appInfo.metaData.getInt("app.support.language", 1);
        DefineConstants.appLocation = appInfo.metaData.getBoolean("app.location", true);
        DefineConstants.dialogPositiveButtonCenter = appInfo.metaData.getBoolean("dialog_positivebt_center", false);
        DefineConstants.supportWeixinLogin = appInfo.metaData.getBoolean("support_weixin_login", true);
        DefineConstants.supportUmShare = appInfo.metaData.getBoolean("support_um_share", true);
    }

    /**
     * pid is not used; this returns the same ProcessUtil lookup that onCreate and onTerminate use,
     * for the given context.
     */
    protected String getProcessName(Context context, int pid) {
        return ProcessUtil.getProcessName(true, context);
    }

    /**
     * Asks MallManager for the mall home page and records the outcome in mallHomeStatus, plus
     * mallHomeInfo on success. It posts SafeHandler message 1045 after the status is set, on both
     * success and failure.
     */
    private void fetchMallHomeUrl() {
        MallManager.getMallHomeUrl(new HttpCallback<YouZanMallHomeInfo>() {
            @Override
            public void onSuccess(YouZanMallHomeInfo mallHomeInfo) {
                Logger.error(TAG, "getMallHomeUrl onSuccess");
                if (mallHomeInfo == null) {
                    mallHomeStatus = 1;
                } else {
                    try {
                        // Data without a url or clientId, or a getter that throws, counts as
                        // status 1, like a network failure; only complete data is stored, with
                        // status 3.
                        if (mallHomeInfo.getUrl() == null || mallHomeInfo.getClientId() == null) {
                            mallHomeStatus = 1;
                        } else {
                            CloudWindowApp.this.mallHomeInfo = mallHomeInfo;
                            mallHomeStatus = 3;
                        }
                    } catch (Exception e) {
                        mallHomeStatus = 1;
                    }
                }
                SafeHandler.sendMsg(1045);
            }

            @Override
            public void onFailed(String error) {
                //  {"code":"-3003","msg":"http请求超时"}   |  {"code":"-3004","msg":"http连接异常"}
                if ("{\"code\":\"-3003\",\"msg\":\"http请求超时\"}".equals(error) || "{\"code\":\"-3004\",\"msg\":\"http连接异常\"}".equals(error)
                        ) {
                    mallHomeStatus = 1;
                } else {
                    mallHomeStatus = 2;
                }
                SafeHandler.sendMsg(1045);
                Logger.error(TAG, "getMallHomeUrl onFailed:" + error);
            }
        });
    }

    /**
     * Completes the share setup begun by UMConfigure.preInit in onCreate, using the keys stored by
     * readMetaData. Each platform gets a file provider authority built from the package name; for
     * example, package "a.b" gives "a.b.fileprovider".
     */
    private void initShareSdks() {
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);

        String fileProvider = getPackageName() + ".fileprovider";

        PlatformConfig.setWeixin(DefineConstants.wxAppId, DefineConstants.wxAppKey);
        PlatformConfig.setWXFileProvider(fileProvider);

        PlatformConfig.setSinaWeibo(DefineConstants.sinaAppId, DefineConstants.sinaAppKey, "http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider(fileProvider);

        PlatformConfig.setQQZone(DefineConstants.qqAppId, DefineConstants.qqAppKey);
        PlatformConfig.setQQFileProvider(fileProvider);
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * Set only when a mall response carries both url and clientId; stays null otherwise.
     */
    public YouZanMallHomeInfo mallHomeInfo;

    /*mallHomeStatus ：
     * 0：未获取到
     * 1：失败，因网络原因或返回数据无效
     * 2：失败，因其他原因
     * 3：成功*/
    public int mallHomeStatus = 0;

    /**
     * Registers the WeChat API with wxAppId when WeChat login is enabled and runs the share setup
     * when share is enabled. It always creates a new sdkComponent.
     */
    public void initSdks() {
        Logger.debug(TAG, "initSdks");

        if (DefineConstants.supportWeixinLogin) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
            iwxapi.registerApp(DefineConstants.wxAppId);
        }

        if (DefineConstants.supportUmShare) {
            initShareSdks();
        }

        sdkComponent = new SdkComponent(getApplicationContext());
    }
}
