/*
 * Shows the mall web page in a WebView under a title bar with back and refresh buttons. bindViews
 * finds the views and tint color. initMallPage then styles the bar, reads the start address,
 * applies the WebView settings, installs webClient, enables cookies, loads the page and builds the
 * refresh spin, so the buttons need initMallPage to have run first. webClient records each started
 * page in currentUrl and shows the back button only away from the start address. On destroy the
 * cache, history and cookies are cleared before the WebView is destroyed. A separate helper finds
 * the current process name through three fallbacks.
 */
package com.obrevel.smart.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.garrevan.base.util.Logger;
import com.garrevan.base.util.WebViewUtils;
import com.garrevan.garrevan.view.BaseFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class MallFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MallFragment.class.getSimpleName();

    private ImageView backImage;

    private ImageView refreshImage;

    private TextView titleText;

    private RotateAnimation refreshAnimation;

    private WebView webView;

    private WebSettings webSettings;

    private String homeUrl;

    private String mallUrl;

    /**
     * Address of the page last started. initMallPage sets it first, and webClient.onPageStarted
     * replaces it afterwards; refresh reloads it and back handling compares it with homeUrl.
     */
    private String currentUrl;

    private CookieManager cookieManager;

    private Handler handler;

    private boolean reloadPending;

    private int tintColor;

    /**
     * When posted, plays the same one-turn spin as the refresh button, so refreshAnimation must
     * already exist from createRefreshAnimation.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refreshImage.startAnimation(refreshAnimation);
        }
    };

    private View placeholderView;

    private View titleBar;

    private boolean isMallLoaded = false;
    private WebSettings secondarySettings;

    /**
     * Reads the first line of /proc/<pid>/cmdline for this process. trim() strips the file's
     * trailing NUL bytes as well as spaces, because it removes every char at or below the space
     * character. An empty file makes readLine return null, and that or any read error is caught
     * and becomes an empty string.
     */
    private static String getProcessNameFromProc() {
        try {
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(cmdlineFile));
            String line = reader.readLine();
            reader.close();
            return line.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * clearCache(true) also deletes the disk cache files. Cookies are removed for the whole app
     * through the shared CookieManager, not only for the mall site.
     */
    private void clearWebCache() {
        webView.clearCache(true);
        webView.clearHistory();
        // From API 22 cookies are removed and flushed directly. Older releases wrap the removal in
        // a CookieSyncManager start, stop and sync so that it gets written out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(getActivity());
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();// (移除)
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    class MallPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "currentUrl, baseUrl : " + url + "," + homeUrl);
            currentUrl = url;
            if (homeUrl.equals(currentUrl) || mallUrl.equals(currentUrl)) {
                backImage.setVisibility(View.GONE);
            } else {
                backImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading " + url);
            if (allowAllSchemes) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }
        }
    }

    private void createRefreshAnimation() {
        // One full turn about the view's own center (0.5 of its width and height) lasting 1000 ms
        // and played once. With fill-after off, the icon returns to its start angle.
        refreshAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setDuration(1000);
        refreshAnimation.setFillAfter(false);
        refreshAnimation.setRepeatCount(0);
    }

    @Override
    protected void bindClickListeners() {
        backImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Refresh reloads currentUrl rather than calling reload(), and starts one spin that runs
        // its full second however long the load takes.
        switch (v.getId()) {
            case R.id.refresh_img:
                refreshImage.startAnimation(refreshAnimation);
                webView.loadUrl(currentUrl);
                break;
            case R.id.back_img:
                // On the start address back does nothing. Elsewhere it steps back only if the
                // WebView has history, so with no history the tap is ignored.
                if (currentUrl.equals(homeUrl)) {
                    break;
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache and cookies are cleared while the WebView is still alive; then its child views
        // are removed and it is destroyed.
        if (webView != null) {
            clearWebCache();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.clearFocus();
        WebViewUtils.pause(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtils.resume(webView);
    }

    /**
     * 根据 Context 获取 进程 Name
     */
    private String getProcessName(Context context) {
        // 方法一
        String processNameFromProc = getProcessNameFromProc();
        // Tries three sources in order and returns the first non-empty name: the /proc cmdline
        // file, then the ActivityManager process list, then reflection. If all three fail, the
        // result is an empty string.
        if (!TextUtils.isEmpty(processNameFromProc))
            return processNameFromProc;
        // 方法二
        String processNameFromActivityManager = getProcessNameFromActivityManager(context);
        if (!TextUtils.isEmpty(processNameFromActivityManager))
            return processNameFromActivityManager;
        // 方法三
        return getProcessNameViaReflection(context);

    }

    /**
     * 通过 {@link ActivityManager#getRunningAppProcesses()} 获取进程 Name
     */
    private static String getProcessNameFromActivityManager(Context context) {
        // Returns an empty string when the service is missing, when the process list is null or
        // empty, or when no entry has this process's pid with a non-null name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null || processInfoList.size() == 0) {
            return "";
        }
        int currentPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == currentPid && processInfo.processName != null) {
                return processInfo.processName;
            }
        }
        return "";
    }

    /**
     * 通过反射获取进程 Name
     */
    private static String getProcessNameViaReflection(Context context) {

        String processName = "";
        try {
            Application app = (Application) context.getApplicationContext();
            // getField finds only public fields, searching superclasses too. The next two lookups
            // use getDeclared variants, which search only the exact runtime class. Any exception
            // along the chain leaves processName empty.
            Field loadedApkField = app.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(app);

            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);

            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(activityThread);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Returning false on the start address lets the host handle the back press. On any other page
     * the press is always consumed: it steps back in history when there is any, and is still
     * swallowed when there is none.
     */
    @Override
    public boolean handleBackPressed() {
        if (currentUrl.equals(homeUrl)) {
            return false;
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }

    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint("SetJavaScriptEnabled")
    protected void initMallPage() {
        // The title bar is padded for the status bar and painted white, with the c5 tint on its
        // title and icons. The back button starts hidden because the first page is the start
        // address.
        ImmersionBar.setTitleBar(activity, titleBar);
        titleText.setText(R.string.tab_mall);
        refreshImage.setImageResource(R.drawable.refresh_img);
        refreshImage.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);
        titleBar.setBackgroundResource(R.color.white);
        refreshImage.setColorFilter(tintColor);
        refreshImage.setBackgroundResource(R.color.transparent);
        titleText.setTextColor(tintColor);
        backImage.setColorFilter(tintColor);
        // Both addresses come from the same url_mall resource, so the back button is hidden only
        // on that one address and appears after following any link away from it.
        homeUrl = getResources().getString(R.string.url_mall);
        mallUrl = getResources().getString(R.string.url_mall);
        currentUrl = homeUrl;

        configureWebSettings(webView);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient());

        // The CookieSyncManager instance is created before CookieManager is used, then cookies are
        // accepted so the site can keep its cookies between pages.
        CookieSyncManager.createInstance(getActivity());
        cookieManager = CookieManager.getInstance();
        /* 需要接受 Cookies */
        // noinspection deprecation
        cookieManager.setAcceptCookie(true);
        Logger.info(TAG, "load currentUrl: " + currentUrl);
        loadUrl(currentUrl, false);
        // The refresh animation is built only after the first load starts, so refresh taps and
        // refreshRunnable depend on initMallPage having completed.
        createRefreshAnimation();
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the root layout parameters in the XML are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_mall, null);
    }

    @Override
    protected void bindViews(View root) {
        webView = root.findViewById(R.id.mall_web);
        titleText = root.findViewById(R.id.title_txt);
        backImage = root.findViewById(R.id.back_img);
        refreshImage = root.findViewById(R.id.refresh_img);
        titleBar = root.findViewById(R.id.top);
        // The tint is read here, before initMallPage applies it to the title text and icons.
        tintColor = getResources().getColor(R.color.c5);
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Dark status bar text on a transparent bar. The keyboard flags keep the soft keyboard
        // hidden at start and stop the window from resizing or panning when it opens.
        immersionBar.statusBarDarkFont(true).statusBarColor(R.color.transparent).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    private void configureWebSettings(WebView webView) {
        webSettings = webView.getSettings();
        // 允许JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否应该支持使用其屏幕缩放控件和手势缩放
        webSettings.setSupportZoom(true);
        // 设置是否使用内置的缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 设置是否保存密码
        webSettings.setSavePassword(false);

        // 有网络时默认加载，无网络时优先使用缓存
        if (isNetworkAvailable(webView.getContext())) {
            // The cache mode is chosen once, when initMallPage configures the WebView. For
            // example, being offline at that moment gives LOAD_CACHE_ELSE_NETWORK, and that mode
            // stays after the network returns.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Mixed content compatibility, from API 21, lets an https page load some http resources.
        // Hardware layers are used from KitKat on and software layers below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 字体缩放倍数,默认100
        webSettings.setTextZoom(100);
        // 设置是否开启数据库存储API
        webSettings.setDatabaseEnabled(true);
        // 这个方法设置是否允许扩展你的WebView来支持HTML5离线缓存功能.
        webSettings.setAppCacheEnabled(true);
        // 置是否允许主动加载图片,默认为true
        webSettings.setLoadsImagesAutomatically(true);
        // 设置是否允许了js 弹出窗口(window.open()) 默认为 false
        webSettings.setSupportMultipleWindows(false);
        // 允许从互联网上下载的图片 加载
        webSettings.setBlockNetworkImage(false);
        // 在WebView中是否启用 文件访问。 使用 file:// URL 访问网页中的文件
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 禁止 file URL 中的 JavaScript 访问其他 file URL
            webSettings.setAllowFileAccessFromFileURLs(false);
            // 禁止 file URL 中的 JavaScript 访问任意来源
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 是否允许通过Javascript脚本来打开新窗口,默认为false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置布局算法
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // 是否启用全景视图模式,即最大化视野
        webSettings.setLoadWithOverviewMode(false);
        // 设置WebView是否使用视图端口的HTML元标记，即是针对网页做了相应的适配
        webSettings.setUseWideViewPort(false);
        // 是否支持DOM storage API,默认为false
        webSettings.setDomStorageEnabled(true);
        // 设置调用 requestFocus 时是否获取焦点
        webSettings.setNeedInitialFocus(true);
        // 设置默认编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        // 默认字体大小 16,有效值范围1-72
        webSettings.setDefaultFontSize(16);
        // 最小字体大小为12,有效范围1-72
        webSettings.setMinimumFontSize(12);
        // 设置是否允许运行定位地理(geolocationAPI),默认为true
        webSettings.setGeolocationEnabled(true);
        // 设置缓存、定位、数据库路径
        String dir = activity.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // Geolocation, database and app cache data all share the app's private database directory,
        // and Long.MAX_VALUE leaves the app cache size effectively unlimited.
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDatabasePath(dir);
        webSettings.setAppCachePath(dir);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
    }

    /**
     * Installed by initMallPage as the WebView's client; it tracks the current page and filters
     * link schemes.
     */
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "currentUrl, baseUrl : " + url + "," + homeUrl);
            // Every page start, including history steps, overwrites currentUrl, so refresh and
            // back act on the latest page.
            currentUrl = url;
            if (homeUrl.equals(currentUrl) || mallUrl.equals(currentUrl)) {
                backImage.setVisibility(View.GONE);
            } else {
                backImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading " + url);
            if (allowAllSchemes) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // With allowAllSchemes off, only http: and https: links get default handling.
                // Anything else, such as a tel: link or a null url, returns true and the WebView
                // does not load it.
                if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }
        }

        // The request-based form, used from API 24, applies the same scheme rule to the request's
        // url.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (allowAllSchemes) {
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    return true;
                }
            }
        }
    };

    /**
     * Hands the address straight to the WebView.
     */
    private void loadUrl(String url, boolean isRevert) {
        webView.loadUrl(url);
    }

    /**
     * Reports false when the connectivity service is missing or there is no active network;
     * otherwise it reports whether the active network is connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

}
