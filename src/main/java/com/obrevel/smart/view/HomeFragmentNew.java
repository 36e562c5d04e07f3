/*
 * Runs the home screen: a top bar, a header (banner, status tip, add-device prompt) and a
 * two-column device grid below it. Messages given to uiHandler go to onMessage, which mostly calls
 * refreshDeviceState. That method reads login, network and server-connection state and picks the
 * list contents and the tip text. initViews must run before refreshDeviceState, onMessage's
 * refresh paths or onDestroy, because it creates deviceAdapter and the header views. Long-press
 * menus start share, pin-to-top, rename, delete and reconfigure flows. Deleting an owned device
 * first queries its users, keeping pendingDevice and awaitingOperationResult until
 * handleDeviceUsersResult runs.
 */
package com.obrevel.smart.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.garrevan.garrevan.view.AddGuideActivityNew;
import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.obrevel.smart.b.AppConfig;
import com.obrevel.smart.d.DeviceTypeChecker;
import com.obrevel.smart.view.adapter.HomeDeviceItemDecoration;
import com.obrevel.smart.view.adapter.HomeDeviceListAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.garrevan.base.CategoryRegistry;
import com.garrevan.base.core.CommonDialog;
import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.define.DefineConstants;
import com.garrevan.base.domain.Msg;
import com.garrevan.base.domain.Device;
import com.garrevan.base.domain.ProtocolMessage;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DataManager;
import com.garrevan.base.util.DialogFactory;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.Logger;
import com.garrevan.base.util.NetworkUtil;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.manager.DeviceIconLoader;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.service.AppUpdater;
import com.garrevan.garrevan.service.DeviceManager;
import com.garrevan.garrevan.view.BaseHomeFragment;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.Category;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.manager.message.channel.UpdateProgressMessage;
import com.zcyun.machtalk.util.EnumData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragmentNew extends BaseHomeFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = HomeFragmentNew.class.getSimpleName();

    private View topBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    // top bar views
    private ImageView officialMsgImage;
    private ImageView addButton;
    private TextView titleText;
    private View titleImage;
    // HeaderView
    private View headerView;
    private Banner banner;
    // top tip view
    private View topTipLayout;
    private ImageView topTipCloseImage;
    private TextView topTipText;
    private View addDeviceLayout;
    private TextView addDeviceText;
    /**
     * Set when the user closes the tip. While true, the not-logged-in branch of refreshDeviceState
     * leaves the tip hidden. Message 1007 resets it to false.
     */
    private boolean topTipClosed;
    private View topLayout;
    private ImageView topBackgroundImage;

    private HomeDeviceListAdapter deviceAdapter;
    private GridLayoutManager layoutManager;
    private CommonDialog actionDialog;
    private CommonDialog deviceMenuDialog;
    private CommonDialog loadingDialog;
    /**
     * Device waiting for its user-list reply before a delete dialog is chosen. showDeviceMenu sets
     * it and handleDeviceUsersResult reads it.
     */
    private Device pendingDevice;
    /**
     * initViews sets this true and checkAppVersion clears it after one comparison, so the update
     * dialog can appear at most once per initViews.
     */
    private boolean needCheckVersion = false;     //是否检测版本更新
    /**
     * True only between sending the device-user query and handling its reply. This lets
     * handleDeviceUsersResult ignore replies this screen did not request.
     */
    private boolean awaitingOperationResult = false;
    private boolean unusedFlag = false;
    /**
     * Device whose long-press menu was opened. Message 9017 uses it to close that device's dialogs
     * if it was unbound or reset, then clears it.
     */
    private String pendingDeviceId;
    /**
     * Set only by message 9004 and cleared by several others. When the server is not connected and
     * this is true, refreshDeviceState hides the tip and shows the title text instead of the title
     * image.
     */
    private boolean serverUnreachable = false;  //指定服务器不可达
    /**
     * Time of the last banner click that opened a page. Used for the one-second debounce in the
     * banner listener.
     */
    private long lastBannerClickTime = 0;
    /**
     * Filled the first time initViews runs. A later run reuses the list instead of adding the same
     * image again.
     */
    private List<Integer> bannerImages = null;

    /**
     * These values are list positions in R.array.home_device_oper_menu, and the menu click handler
     * switches on the clicked position.
     */
    private static final int MENU_SHARE = 0;
    private static final int MENU_PIN_TOP = 1;
    private static final int MENU_RENAME = 2;
    private static final int MENU_DELETE = 3;
    private static final int MENU_RECONFIG_NETWORK = 4;

    public static final int ITEM_TYPE_0 = 0;
    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    public static final int ITEM_TYPE_3 = 3;
    public static final int ITEM_TYPE_4 = 4;

    /**
     * Runs startupRunnable and stopRefreshRunnable. onDestroy clears it so neither fires after the
     * fragment is gone.
     */
    private Handler handler = new Handler();

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_new, null);
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Light status-bar icons. The soft keyboard is never shown automatically and the window is
        // not resized when it appears.
        immersionBar.statusBarDarkFont(false).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init();
    }

    @Override
    protected void bindViews(View view) {
        // Only the top bar and list views are found here. The header views come from headerView
        // inside initViews.
        topBar = view.findViewById(R.id.top);
        refreshLayout = view.findViewById(R.id.device_refresh);
        recyclerView = view.findViewById(R.id.recycler_view);
        officialMsgImage = view.findViewById(R.id.official_msg_img);
        addButton = view.findViewById(R.id.btn_add);
        titleText = view.findViewById(R.id.title);
        titleImage = view.findViewById(R.id.img_title);
    }

    /**
     * Posted 5 seconds after initViews. With a network it compares versions at once if version
     * info is already known; otherwise it asks for it. Without a network it does nothing.
     */
    private Runnable startupRunnable = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isNetworkAvailable(activity)) { //有网络
                if (AppContext.versionInfo != null) {   //已拿到最新版本信息
                    checkAppVersion();
                } else { //未获取到
                    DeviceCommands.queryAppVersion(DefineConstants.APP_TYPE);
                }
            }
        }
    };

    /**
     * onAttach and onDetach keep this flag. onMessage and onRefresh return early while it is
     * false, so late messages don't touch views.
     */
    private boolean attached = false;

    // 消息统一转到 onMessage 处理
    private SafeHandler uiHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            HomeFragmentNew.this.onMessage(message);
            return true;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }
    /**
     * Both buttons open the login page instead of their target when no user is logged in.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_add:
                // 这边需要判断是否登录
                if (AccountManager.isLoggedIn()) {
                    startActivity(PageRouter.getIntent("app_category_list2"));
                } else {
                    startActivity(PageRouter.getIntent("app_login"));
                }
                break;
            case R.id.official_msg_img:
                if (AccountManager.isLoggedIn()) {
                    Intent msgIntent = PageRouter.getIntent("app_msg_list");
                    msgIntent.putExtra("msgType", "typeOfficial");
                    startActivity(msgIntent);
                } else {
                    startActivity(PageRouter.getIntent("app_login"));
                }
                break;
            default:break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handlers' pending messages and runnables so none run after the fragment is
        // gone. This needs initViews to have run, since deviceAdapter is created there.
        uiHandler.removeSelf(uiHandler);
        handler.removeCallbacksAndMessages(null);
        deviceAdapter.stopRotation();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Has three outcomes. Logged out, or offline, stops the spinner at once. Online and logged in,
     * it queries the device list and arms a refreshTimeout (5000 ms) timer that stops the spinner
     * if no reply arrives. Removing the old timer first keeps repeated pulls from stacking
     * callbacks.
     */
    @Override
    public void onRefresh() { //下拉刷新
        if (!attached) {
            return;
        }

        if (AccountManager.isLoggedIn()) {  //需更新状态
            if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
                CommonUtils.showToast(R.string.tip_network_unavailable);
                handler.removeCallbacks(stopRefreshRunnable);
                refreshLayout.setRefreshing(false);
            } else {
                handler.removeCallbacks(stopRefreshRunnable);
                // Several onMessage cases remove this timer before calling refreshDeviceState,
                // which ends the spinner itself.
                handler.postDelayed(stopRefreshRunnable, refreshTimeout);
                DeviceCommands.queryDeviceList();
            }
        } else {
            handler.removeCallbacks(stopRefreshRunnable);
            refreshLayout.setRefreshing(false);
        }
    }



    /**
     * banner is null until initViews runs, hence the check. The message icon is refreshed every
     * time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateMsgIcon();
        if (banner != null) {
            banner.startAutoPlay(true);
        }
    }

    /**
     * Paired with onResume, so the banner stops cycling while the screen is not shown.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }


    /**
     * Starts or stops banner autoplay when the page's visibility hint changes, so a hidden page
     * does not keep cycling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (banner != null) {
            if (isVisibleToUser) {
                banner.startAutoPlay(true);
            } else {
                banner.stopAutoPlay();
            }
        }
    }

    // 分享设备
    private void openShareDevice(String deviceId) {
        Intent intent = PageRouter.getIntent("app_share_device");
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }


    // 加载对话框
    private void showLoading(String loadingStr) {
        loadingDialog = DialogFactory.createLoadingDialog(activity);
        loadingDialog.setTitle(loadingStr);
        loadingDialog.show();
    }

    /**
     * Safe to call repeatedly, since the field is nulled after dismissal. refreshDeviceState and
     * many message cases call it unconditionally.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    // 检查版本更新
    private void checkAppVersion() {
        if (AppContext.versionInfo == null) {
            return;
        }

        if (!needCheckVersion) {
            return;
        }

        int current = AppUpdater.getVersionCode(activity);
        int newCode = AppContext.versionInfo.getVersionCode();
        Logger.info(TAG, "APP最新版本码：" + newCode + "\t当前版本码：" + current);
        if (newCode > current) {   //判断是否有新版本
            AppContext.versionInfo.setFindNewVersion(true);
            AppUpdater.showUpdateDialog(activity);
        } else {
            AppContext.versionInfo.setFindNewVersion(false);
        }
        // 只第一次启动时判断有无新版本
        needCheckVersion = false;
    }
    /**
     * On KITKAT and newer this returns the full display size including system bars. Older versions
     * get the size without them. The banner height and the header crop are both based on this
     * size.
     */
    private Point getScreenSize() {
        WindowManager wm = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(screenSize);
        } else {
            display.getSize(screenSize);
        }

        return screenSize;
    }

    /**
     * Shows the unread icon only when a user is logged in and there is at least one unread
     * official message.
     */
    private void updateMsgIcon() {
        // 通告图标更新
        if (AccountManager.isLoggedIn() && DataManager.getUnreadCount("typeOfficial") > 0) {
            officialMsgImage.setImageResource(R.drawable.icon_home_top_msg_unread);
        } else {
            officialMsgImage.setImageResource(R.drawable.icon_home_top_msg_nor);
        }
    }

    /**
     * Always ends the loading dialog and the refresh spinner first, then shows the title image by
     * default. The rest is a decision tree. Online with a login token, it shows the sorted devices
     * or the add-device prompt and sets the tip from the server connection. Online without a
     * token, it empties the list and shows the login tip. Offline, it keeps the cached devices
     * when a token exists and shows the network tip.
     */
    private void refreshDeviceState() { //刷新设备列表和连接状态
        dismissLoading(); //操作对话框
        refreshLayout.setRefreshing(false);

        titleImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // A non-empty password of currentUser counts as logged in. currentUser is dereferenced
            // without a null check, so it must be set before this runs.
            if (!TextUtils.isEmpty(AccountManager.currentUser.getPassword())) {    //已登录
                List<Device> data = DeviceManager.getInstance().getSortedDevices(); //经过排序的设备列表
                if (data.isEmpty()) { //设备列表
                    addDeviceLayout.setVisibility(View.VISIBLE);
                    // Passing null clears the rows while the header view stays in place, so the
                    // tip and the add-device prompt remain visible.
                    deviceAdapter.setList(null);
                } else {
                    addDeviceLayout.setVisibility(View.GONE);
                    deviceAdapter.setList(data);
                }

                // 检查刷新连接状态
                if (!MachtalkSDK.getMessageManager().isServerConnected()) {
                    refreshLayout.setEnabled(false);
                    if (!serverUnreachable) {
                        topTipLayout.setVisibility(View.VISIBLE);
                        // The tip's click listener only reacts to the login text, and disabling
                        // clicks here also keeps this text from reacting.
                        topTipText.setClickable(false);
                        topTipText.setText(R.string.can_not_conn_server);
                    } else {
                        topTipLayout.setVisibility(View.INVISIBLE);
                        titleImage.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                    }
                } else {
                    refreshLayout.setEnabled(true);
                    topTipLayout.setVisibility(View.INVISIBLE);
                }


            } else { //未登录,或本地token丢失
                // The close icon is made visible only on this path, so only the login tip can be
                // dismissed by the user.
                refreshLayout.setEnabled(false);
                addDeviceLayout.setVisibility(View.VISIBLE);
                deviceAdapter.setList(null);
                if (!topTipClosed) {
                    topTipLayout.setVisibility(View.VISIBLE);
                    topTipText.setClickable(true);
                    topTipText.setText(R.string.not_in_login);
                    topTipCloseImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 当有本地token时,设备列表有效
            if (!TextUtils.isEmpty(AccountManager.currentUser.getPassword())) {  //有登录token
                List<Device> data = DeviceManager.getInstance().getSortedDevices(); //经过排序的设备列表
                if (data.isEmpty()) { //设备列表
                    addDeviceLayout.setVisibility(View.VISIBLE);
                    deviceAdapter.setList(null);
                } else {
                    addDeviceLayout.setVisibility(View.GONE);
                    deviceAdapter.setList(data);
                }
            }
            refreshLayout.setEnabled(false);
            topTipLayout.setVisibility(View.VISIBLE);
            topTipText.setClickable(false);
            topTipText.setText(R.string.network_unavailable);

        }
    }

    /**
     * Ends any spinner left over from before the page was hidden and re-applies the immersion bar
     * settings.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        // 停止未结束的下拉刷新
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            handler.removeCallbacks(stopRefreshRunnable);
            refreshLayout.setRefreshing(false);
        }
        if (immersionBar != null) {
            immersionBar.init();
        }
    }

    /**
     * Order matters. The header must be inflated and its views found before the adapter takes it,
     * and refreshDeviceState at the end needs both.
     */
    @Override
    public void initViews() {
        ImmersionBar.setTitleBar(activity, topBar);
        needCheckVersion = true;
        // device list
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_home_header, recyclerView, false);
        topTipLayout = headerView.findViewById(R.id.top_tip_layout);
        topTipText = headerView.findViewById(R.id.tv_top_tip);
        banner = headerView.findViewById(R.id.top_banner);
        topTipCloseImage = headerView.findViewById(R.id.img_top_tip_close);
        addDeviceLayout = headerView.findViewById(R.id.add_device_layout);
        addDeviceText = headerView.findViewById(R.id.tv_add_device);
        topLayout = headerView.findViewById(R.id.top_layout);
        topBackgroundImage = headerView.findViewById(R.id.img_top_bg);

        // Runs once after the first layout, and removing the listener first keeps later layouts
        // from cropping again. If the header is taller than 45% of the screen, the overflow is cut
        // from the top of the background bitmap, up to 42dp. Example: height 2000 gives a limit of
        // 900, and a header of 960 gives an offset of 60. The background must be a BitmapDrawable
        // taller than the offset.
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Point screen = getScreenSize();
                int headerHeight = topLayout.getHeight();
                if (screen.y * 0.45 < headerHeight) {
                    int offset = headerHeight - (int)(screen.y * 0.45);
                    final int realMaxOffset = CommonUtils.dip2px(AppContext.context, 42);
                    if (offset > realMaxOffset) {
                        offset = realMaxOffset;
                    }
                    Bitmap original = ((BitmapDrawable)topBackgroundImage.getBackground()).getBitmap();
                    Bitmap cropped = Bitmap.createBitmap(original, 0, offset, original.getWidth(), original.getHeight() - offset);
                    topBackgroundImage.setBackground(new BitmapDrawable(AppContext.context.getResources(), cropped));
                }
            }
        });
        // Opens login only when the tip currently shows the not-logged-in text. Other tip texts do
        // nothing when tapped.
        topTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.context.getString(R.string.not_in_login).equals(topTipText.getText())) {
                    startActivity(PageRouter.getIntent("app_login"));
                }
            }
        });
        // Hides the tip and records the choice so refreshDeviceState won't show the login tip
        // again until message 1007.
        topTipCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topTipClosed = true;
                topTipLayout.setVisibility(View.INVISIBLE);
            }
        });

        addDeviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这边需要判断是否登录
                if (AccountManager.isLoggedIn()) {
                    startActivity(PageRouter.getIntent("app_category_list2"));
                } else {
                    startActivity(PageRouter.getIntent("app_login"));
                }
            }
        });

        // Each banner page stays 3000 ms before autoplay moves on.
        banner.setDelayTime(3000);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        Point screen = getScreenSize();

        // The height keeps the image ratio over the width minus 16dp. Example: width 1080 at
        // density 3 gives (1080 - 48) / 1.675 ≈ 616 px. Params are reassigned only when the value
        // differs.
        if (layoutParams.height != (int)((screen.x - CommonUtils.dip2px(AppContext.context, 16) ) / 1.675)) {
            layoutParams.height = (int)((screen.x - CommonUtils.dip2px(AppContext.context, 16) ) / 1.675);
            banner.setLayoutParams(layoutParams);
        }
        if (bannerImages == null) {
            bannerImages = new ArrayList<>();
            bannerImages.add(R.drawable.icon_home_top_banner1);
        }
        // 设置需要缓存的页面个数
        banner.setOffscreenPageLimit(5);
        // Users cannot swipe between banner pages; only autoplay changes them.
        banner.setViewPagerIsScroll(false);
        // bannerImages holds drawable resource ids, which is the only kind of entry
        // ResourceImageLoader accepts.
        banner.setImages(bannerImages).setImageLoader(new ResourceImageLoader()).start();
        // macroImageHeight is the banner's window y minus 22dp, the status bar and the title bar.
        // Example: 600 - 66 - 72 - 144 = 318. It stays 0 until this runs once, and
        // updateTopBarColor does nothing while it is 0.
        banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                banner.getLocationInWindow(location);
                macroImageHeight = location[1] - CommonUtils.dip2px(AppContext.context, 22) - getStatusBarHeight(activity) - getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
                Logger.debug(TAG, "mMacroImgHeight : " + macroImageHeight);
            }
        });

        // Clicks within 1000 ms of the last page launch are ignored. The timestamp is updated only
        // when a page is actually opened.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if ((System.currentTimeMillis() - lastBannerClickTime) > 1000) {
                    Intent webIntent = PageRouter.getIntent("app_web");
                    webIntent.putExtra("url", getString(R.string.url_web_shop));
                    webIntent.putExtra("compareUrl", getString(R.string.url_web_shop));
                    webIntent.putExtra("title", getString(R.string.tab_mall));
                    startActivity(webIntent);
                    lastBannerClickTime = System.currentTimeMillis();
                }
            }
        });

        // Starts with no rows. refreshDeviceState supplies data through setList.
        deviceAdapter = new HomeDeviceListAdapter(null);
        deviceAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.addItemDecoration(new HomeDeviceItemDecoration());

        // 点击事件
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Device item = (Device) adapter.getItem(position);
                if (item != null) {
                    if (item.isUpgrading()) {
                        Logger.debug(TAG, "固件升级中");
                        return;
                    } else {
                        Intent intent;
                        if (DeviceTypeChecker.getInstance().isDesignMissing(item)) {
                            intent = PageRouter.getIntent("app_web_device");
                        } else {
                            intent = PageRouter.getIntent("app_xml_device");
                        }
                        intent.putExtra("deviceId", item.getDeviceId());
                        startActivity(intent);
                    }
                }
            }
        });
        // 长按菜单
        deviceAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Device item = (Device) adapter.getItem(position);
                showDeviceMenu(item, position);
                return true;
            }
        });
        recyclerView.setHasFixedSize(true);
        // With no item animator, the frequent notifyDataSetChanged calls from upgrade progress
        // redraw rows without animation.
        recyclerView.setItemAnimator(null);
        // setListeners also sets the spinner color scheme, and whichever call runs last decides
        // the colors.
        refreshLayout.setColorSchemeResources(R.color.theme_color_red);

        handler.postDelayed(startupRunnable, 5000);

        // 查询设备状态信息
        if (MachtalkSDK.getMessageManager().isServerConnected()) {
            // Status is requested only when the SDK already reports a server connection.
            MachtalkSDK.getMessageManager().queryAllDevStatus();
        }

        // 服务器状态更新
        AppConfig.serverConnected = AppContext.serverConnected;

        refreshDeviceState();
    }

    @Override
    public void setListeners() {
        officialMsgImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.relation_icon);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() { //更改title背景
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (AppConfig.serverConnected) { //已连接服务器
                    if (!recyclerView.canScrollVertically(-1)) {
                        // At the top, therefore ready to refresh
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                    updateTopBarColor(recyclerView);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Does nothing here; refreshDeviceState fills the list from DeviceManager.
     */
    @Override
    protected void loadData() {
        // nothing
    }

    @Override
    protected void refreshData() {
        // nothing
    }

    /**
     * Ignores everything while detached. Most cases update the connection flags and then redraw
     * through refreshDeviceState. Cases that end a pull-to-refresh also remove
     * stopRefreshRunnable.
     */
    @Override
    public void onMessage(Message msg) {
        if (!attached) {
            return;
        }
        switch (msg.what) {
            // These cases mark the server as disconnected but not unreachable, so the disconnected
            // tip shows instead of the title text.
            case 1001:
            case 1021:
                serverUnreachable = false;
                AppConfig.serverConnected = false;
                refreshDeviceState();
                break;
            // Does not redraw directly. It marks the server connected, requests the device list
            // and lets the login tip show again.
            case 1007:
                serverUnreachable = false;  //服务器可达标志
                AppConfig.serverConnected = true;
                //主动发送设备列表查询
                DeviceCommands.queryDeviceList();
                topTipClosed = false;   //重新登录需显示顶部提示
                break;
            case 1008:
            case 1009:
            case 1010:
                serverUnreachable = false;
                AppConfig.serverConnected = false;
                refreshDeviceState();
                break;
            case 1011:
                refreshDeviceState();
                break;
            case 1033:
                // AppContext.versionInfo is read without a null check, so it must be set before
                // this message arrives. Only a force value of 1 shows the dialog.
                if (AppContext.versionInfo.getForce() == 1) {
                    AppUpdater.showUpdateDialog(AppContext.context);
                }
                break;
            case 2003:
                handler.removeCallbacks(stopRefreshRunnable);
                refreshDeviceState();
                break;
            case 2005:
            case 2006:
            case 2011:
                refreshDeviceState();
                break;
            // The error text is shown only when the user started a pull-to-refresh. The check must
            // run before refreshDeviceState, which clears the spinner.
            case 2008:
            case 2040:
                handler.removeCallbacks(stopRefreshRunnable);
                if (refreshLayout.isRefreshing()) {
                    String errorInfo = (String) msg.obj;
                    if (errorInfo != null) {
                        CommonUtils.showMessage(errorInfo);
                    }
                }
                refreshDeviceState();
                break;
            // Closes the loading dialog and shows the error text, if any, without redrawing the
            // list.
            case 2012:
                dismissLoading();
                String errorInfo = (String) msg.obj;
                if (errorInfo != null) {
                    CommonUtils.showMessage(errorInfo);
                }
                break;
            // Both outcomes of the device-user query go to the same handler, with the success flag
            // telling them apart.
            case 2056:
                handleDeviceUsersResult(msg, true);
                break;
            case 2057:
                handleDeviceUsersResult(msg, false);
                break;
            case 3003:
                dismissLoading();
                CommonUtils.showTip(activity, R.string.tip_unbind_device_success);
                refreshDeviceState();
                break;
            case 3004:
                dismissLoading();
                CommonUtils.showMessage((String) msg.obj);
                break;
            // Requests the list again so the new result reaches the screen through a later
            // message.
            case 3028:
                dismissLoading();
                DeviceCommands.queryDeviceList();
                break;
            case 3029:
                dismissLoading();
                CommonUtils.showMessage((String) msg.obj);
                break;
            case 9000:  //检查App更新
                checkAppVersion();
                break;
            case 9001:
                handler.removeCallbacks(stopRefreshRunnable);
                refreshDeviceState();
                break;
            case 9004:  //服务器不可达
                serverUnreachable = true;
                refreshDeviceState();
                break;
            // For an unbind or reset notice, the list is requested again. If the open menu belongs
            // to that device, the menu and action dialogs are closed. pendingDeviceId is cleared
            // on any such notice, matched or not. The message icon is refreshed for every 9017.
            case 9009:
                handleUpgradeProgress((UpdateProgressMessage) msg.obj);
                break;
            case 9010:
                handler.removeCallbacks(stopRefreshRunnable);
                refreshDeviceState();
                break;
            case 9011:
                refreshDeviceState();
                break;
            case 9012:
                serverUnreachable = false;
                refreshDeviceState();
                break;
            case 9017:
                // 通告图标更新
                if (msg.obj instanceof String) {
                    Msg receivedMsg = DataManager.getMsg((String) msg.obj);
                    if (receivedMsg != null) {
                        if ("unbind".equals(receivedMsg.getOfficialId()) || "reset".equals(receivedMsg.getOfficialId())) {
                            Logger.info(TAG, "device has been deleted by host, request device list again");
                            DeviceCommands.queryDeviceList();
                            if (pendingDeviceId != null) {
                                if (pendingDeviceId.equals(receivedMsg.getDeviceId())) {
                                    if (deviceMenuDialog != null && deviceMenuDialog.isShowing()) {
                                        deviceMenuDialog.dismiss();
                                    }
                                    if (actionDialog != null && actionDialog.isShowing()) {
                                        actionDialog.dismiss();
                                    }
                                }
                                pendingDeviceId = null;
                            }
                        }
                    }
                }
                updateMsgIcon();
                break;
            case 9027:
                Logger.info(TAG, "设备恢复出厂设置成功，发送设备列表查询命令");
                DeviceCommands.queryDeviceList();
                break;
            case 9035:
                refreshDeviceState();
                break;
            case 10002:
                handler.removeCallbacks(stopRefreshRunnable);
                refreshDeviceState();
                break;
            default:
                break;
        }
    }

    /**
     * Dialogs
     */
    // 显示修改名称界面
    private void showRenameDialog(final Device device) {
        actionDialog = DialogFactory.createDialog(activity, DialogFactory.TYPE_INPUT);
        actionDialog.setTitle(getString(R.string.menu_edit));
        actionDialog.setContent(device.getName());
        ((CommonDialog.InputDialog)actionDialog).setMaxLength(40);
        ((CommonDialog.InputDialog)actionDialog).getEditText().setSingleLine(true);
        CommonUtils.showSoftInput(((CommonDialog.InputDialog) actionDialog).getEditText(), 0);
        actionDialog.show();
        // The confirm button is attached after show(). The listener reads actionDialog, which must
        // still hold this input dialog when confirm is pressed.
        actionDialog.setConfirmButton(null,
                new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String newName = ((CommonDialog.InputDialog)actionDialog).getEditText().getText().toString();
                        if (DeviceIconLoader.isNameUsed(newName) && !newName.equals(device.getName())) {
                            CommonUtils.showToast(R.string.same_name_tip);
                            actionDialog.setDismissOnConfirm(false);
                        }else {

                            showLoading(activity.getString(R.string.operating));
                            DeviceCommands.renameDevice(device.getDeviceId(), newName);
                            actionDialog.setDismissOnConfirm(true);
                        }
                    }
                });
    }

    // 删除提示对话框 警告
    private void showDeleteDialog(final Device device) {
        actionDialog = DialogFactory.createDialog(activity, DialogFactory.TYPE_CONFIRM);
        actionDialog.setTitleRes(R.string.menu_del);
        actionDialog.setContent(getString(R.string.tip_del, device.getName()));
        actionDialog.show();
        actionDialog.setConfirmButton(null, new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
                    CommonUtils.showToast(R.string.tip_network_unavailable);
                } else {
                    showLoading(activity.getString(R.string.operating));
                    DeviceCommands.unbindDevice(device);
                }
            }
        });
    }

    /**
     * Used when the host's device has other users. It lists every user whose host value is 0 and
     * asks for a transfer target. A confirmation follows, and then unbind-and-transfer runs with
     * that user's id.
     */
    private void showHostDeleteDialog(final Device device, final List<User> users) {
        actionDialog = DialogFactory.createDialog(activity, DialogFactory.TYPE_CONFIRM);
        actionDialog.setTitleRes(R.string.menu_del);
        actionDialog.setContent(getString(R.string.host_delete_warn));
        actionDialog.show();
        actionDialog.setConfirmButtonRes(R.string.go_tranfer, new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Arrays are sized for all users but one, which requires exactly one user with a
                // nonzero host value. Example: three users with one host gives two entries.
                final String[] names = new String[users.size() - 1];
                final String[] ids = new String[users.size() - 1];
                int i = 0;
                for (User user: users) {
                    if (user.getHost() == 0) {
                        names[i] = TextUtils.isEmpty(user.getNickname()) ? "unknown" : user.getNickname();
                        ids[i] = user.getUid();
                        i++;
                    }
                }
                final CommonDialog dialog = DialogFactory.createDialog(activity, DialogFactory.TYPE_LIST);
                CommonUtils.setDialogWidth(activity, dialog.getContentView());
                dialog.setTitleRes(R.string.title_transfer_host_to);
                dialog.setItems(names);
                dialog.show();
                dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        CommonDialog warnDialog = DialogFactory.createDialog(activity, DialogFactory.TYPE_CONFIRM);
                        warnDialog.setContent(getString(R.string.tip_tranfer_warn, names[position]));
                        warnDialog.hideTitle();
                        warnDialog.show();
                        // The clicked position is copied into a final local so the inner confirm
                        // listener can index ids with it.
                        final int index = position;
                        warnDialog.setConfirmButton(null, new CommonDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                                if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
                                    CommonUtils.showToast(R.string.tip_network_unavailable);
                                } else {
                                    showLoading(activity.getString(R.string.operating));
                                    DeviceCommands.unbindAndTransferHost(device.getDeviceId(), EnumData.UnbindType.HOST_UNBIND, ids[index]);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 重新配网
     */
    public void openAddDeviceGuide(Device device) {
        Category category = CategoryRegistry.getInstance().getCategory(device.getModel());
        if (category != null) {
            Intent intent = PageRouter.getIntent("app_add_guide");
            intent.putExtra("oper_type", AddGuideActivityNew.OPER_RECONFIGURE);
            intent.putExtra("deviceModel", device.getModel());
            intent.putExtra("deviceAddType", category.getType());
            startActivity(intent);
        } else {
            Logger.debug(TAG, "updateWifi category null : " + device.getModel());
        }
    }

    /**
     * Builds the long-press menu from the string array. The device id is recorded for message
     * 9017, and "" + name turns a null name into the text "null".
     */
    private void showDeviceMenu(final Device device, final int position) {
        //长按设备名称,弹出功能列表
        String[] items = getResources().getStringArray(R.array.home_device_oper_menu);
        deviceMenuDialog = DialogFactory.createDialog(activity, DialogFactory.TYPE_LIST);
        pendingDeviceId = device.getDeviceId();
        deviceMenuDialog.setTitle("" + device.getName());
        deviceMenuDialog.show();
        String categoryCode = CategoryRegistry.getInstance().getCategoryCode(device.getModel());
        if (!TextUtils.isEmpty(categoryCode)) {
            // For models whose category code starts with "200", the last menu entry is cut off, so
            // its index never reaches the click handler below. Entries keep their positions, so
            // the MENU_* constants still match the remaining items.
            if (categoryCode.startsWith("200")) {
                String[] dst = new String[items.length - 1];
                System.arraycopy(items, 0, dst, 0, items.length - 1);
                items = dst;
            }
            deviceMenuDialog.setItems(items);
        } else {
            deviceMenuDialog.setItems(items);
        }
        deviceMenuDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int menuPosition, long id) {
                switch (menuPosition) {
                    case MENU_SHARE:
                        openShareDevice(device.getDeviceId());
                        break;
                    // Position 0 counts as already on top. For any other position an order is
                    // built from the sorted list, and loading shows only if that order is
                    // non-null.
                    case MENU_PIN_TOP:
                        if (position == 0) {
                            CommonUtils.showToast(R.string.tip_already_in_top);
                        } else {
                            // 置顶
                            ArrayList<Device> devices = DeviceManager.getInstance().getSortedDevices();
                            Logger.info(TAG, "置顶设备的原位置：" + position);
                            JSONObject orderIds = DeviceIconLoader.createOrder(position, position, devices);
                            if (orderIds != null) {
                                //上传设备排序
                                showLoading(activity.getString(R.string.operating));
                                DeviceCommands.uploadDeviceOrder(orderIds);
                            }
                        }
                        break;
                    case MENU_RENAME:
                        // 重命名
                        showRenameDialog(device);
                        break;
                    // Shared devices go straight to the plain delete dialog. Owned devices wait
                    // for the user-list query before a dialog is chosen.
                    case MENU_DELETE:
                        // 判断有无网络
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            CommonUtils.showToast(R.string.tip_network_unavailable);
                        } else {
                            if (device.isShared()) { //是共享设备,直接弹出删除提示
                                showDeleteDialog(device);
                            } else { //是自身绑定的设备，先查询共享用户
                                showLoading(activity.getString(R.string.operating));
                                // Owned devices need the user list before the delete dialog can be
                                // chosen. The device and the flag are kept until message 2056 or
                                // 2057 reaches handleDeviceUsersResult.
                                pendingDevice = device;
                                awaitingOperationResult = true;
                                DeviceCommands.queryDeviceUsers(device.getDeviceId());
                            }
                        }
                        break;
                    // Falls through into default, which only breaks.
                    case MENU_RECONFIG_NETWORK:   //重新配网
                        openAddDeviceGuide(device);

                    default:
                        break;
                }
                // The menu closes after every choice, including the ones that open another dialog.
                deviceMenuDialog.dismiss();
            }
        });
    }

    /**
     * Acts only while awaitingOperationResult is set and the message carries an object. For a
     * host, one user means a plain delete and more than one means the transfer flow; an empty list
     * opens no dialog. Non-hosts always get a plain delete. A failed query shows the error text.
     * pendingDevice is not cleared here.
     */
    protected void handleDeviceUsersResult(Message message, boolean success) {
        // 处理设备共享用户列表查询结果
        if (success) {
            if (message.obj != null && pendingDevice != null && awaitingOperationResult) {
                dismissLoading();
                awaitingOperationResult = false;
                //解除共享设备列表查询成功 弹框
                List<User> users = (List<User>) message.obj;
                if (DeviceIconLoader.isHost(users)) {
                    if (users.size() == 1) { //仅自身,无其他共享
                        showDeleteDialog(pendingDevice);
                    } else if (users.size() > 1){ //多设备共享
                        showHostDeleteDialog(pendingDevice, users);
                    }
                } else {
                    showDeleteDialog(pendingDevice);
                }
            }
        } else {
            if (message.obj != null && awaitingOperationResult) {
                awaitingOperationResult = false;
                dismissLoading();
                //解除共享设备列表查询失败
                CommonUtils.showMessage((String) message.obj);
            }
        }
    }


    /**
     * Banner loader for drawable resource ids. Each path is unboxed as an int, so any entry that
     * is not an Integer throws ClassCastException.
     */
    public class ResourceImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setImageResource((int)path);
        }
    }

    /**============获取状态栏高度============*/
    private int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object obj = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                Logger.error("Util", e.getMessage());
            }
        }

        return statusBarHeight;
    }

    private int macroImageHeight;
    /**
     * Works only while the header, at position 0, is the first visible item, and keeps the last
     * color otherwise. An empty list gives a null view and returns. Example with a threshold of
     * 318: a header top of -200 keeps the bar transparent, and -400 switches to the themed colors.
     */
    private void updateTopBarColor(RecyclerView recyclerView) {
        if (macroImageHeight <= 0) {
            return;
        }

        // The grid manager can be cast here because GridLayoutManager extends LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int firstPos = layoutManager.findFirstVisibleItemPosition();
        if (firstPos > 0) {
            return;
        }

        View firstView = layoutManager.findViewByPosition(firstPos);
        if (firstView == null) {
            return;
        }

        int scrollY = -firstView.getTop();
        if (scrollY <= macroImageHeight) {
            if (immersionBar != null) {
                immersionBar.statusBarColor(R.color.transparent);
            }
            topBar.setBackgroundColor(ContextCompat.getColor(AppContext.context, R.color.transparent));
        } else {
            if (immersionBar != null) {
                immersionBar.statusBarColor(R.color.home_status_bar_color);
            }
            topBar.setBackgroundColor(ContextCompat.getColor(AppContext.context, R.color.home_title_color));

        }
    }


    /**
     * Looks up the device by the message's sender id and ignores progress for unknown devices.
     * Status 8 and STATUS_FAILED show a failure message. STATUS_DONE shows success and refreshes
     * the device. Every known device's message ends by redrawing all rows so the progress shows.
     */
    private void handleUpgradeProgress(UpdateProgressMessage msg) {
        if(null == msg) {
            Logger.error(TAG, "设备升级进度为空");
            return;
        }
        Device device = DeviceManager.getInstance().getDevice(msg.getFrom());
        if (device == null) {
            Logger.error(TAG, "用户没有该设备，无法固件升级：did=" + msg.getFrom());
            return;
        }

        switch (msg.getStatus()) {
            case UpdateProgressMessage.STATUS_FAILED:
            case 8:
                CommonUtils.showMessage(getString(R.string.module_upgrade_fail, device.getName()));
                NotificationManager nm = (NotificationManager) activity.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                String nid = null;
                if (!TextUtils.isEmpty(nid)) {
                    nm.cancel(Integer.valueOf(nid));
                }
                break;
            case UpdateProgressMessage.STATUS_DONE:

                CommonUtils.showMessage(getString(R.string.module_upgrade_success, device.getName()));
                NotificationManager nm1 = (NotificationManager) activity.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if (!TextUtils.isEmpty(null)) {
                    nm1.cancel(Integer.valueOf(null));
                }
                DeviceCommands.refreshDevice(device.getDeviceId());
                break;
            default:
                break;
        }

        if (deviceAdapter != null) {
            Logger.info(TAG, "setUpgradingPercent");
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void handleProtocolMessage(ProtocolMessage message, boolean success) {

    }

    @Override
    protected void handleResult(String result) {

    }

    @Override
    protected void handleError(String error) {

    }

    //刷新图标停止倒计时
    private int refreshTimeout = 5000;
    /**
     * Stops only the spinner. It does not cancel the device-list query sent by onRefresh.
     */
    private Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    private List<String> reservedStrings = new ArrayList<>();
}
