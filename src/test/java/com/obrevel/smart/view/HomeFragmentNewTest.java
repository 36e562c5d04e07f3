/*
 * Robolectric tests for HomeFragmentNew inside MainActivity. They cover the top tip, the device
 * list, pull to refresh, the add and message icons, the banner, taps and the long-press menu,
 * firmware upgrade progress and the app-version dialog. The helpers lay the list out at a fixed
 * size so every row is bound, read dialogs through ShadowDialog, and move the main looper clock
 * with later() and at() to look at the screen partway through a timed flow. Cloud data is changed
 * through cloud(), messages are injected through DeviceMessageListener, and sent holds the codes
 * of requests the app issued, which the tests check.
 */
package com.obrevel.smart.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrevan.base.ProductManager;
import com.garrevan.base.define.Constant;
import com.garrevan.base.define.DefineConstants;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.adapter.DeviceMessageListener;
import com.garrevan.garrevan.logic.SessionManager;
import com.garrevan.garrevan.service.DeviceManager;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;
import com.youth.banner.Banner;
import com.zcyun.machtalk.MachtalkSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentNewTest extends AppTestCase {
    /**
     * ALEX's device names in list order, each followed by a comma, as names() builds them.
     */
    private static final String ALL = "Living room heater,Kitchen kettle,Bedroom lamp,";
    /**
     * Set by open() and read by every helper below.
     */
    private MainActivity main;

    private void open(boolean signedIn) {
        if (signedIn) {
            login(ALEX);
        }
        main = start(MainActivity.class);
    }

    /**
     * Measures and lays out at 480x5000 on every call, so all rows are bound. Without this,
     * findViewHolderForAdapterPosition can return null.
     */
    private RecyclerView list() {
        RecyclerView rv = main.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 5000);
        return rv;
    }

    private View row(int i) {
        // Adapter position 0 is not a device, so device i sits at position i+1.
        return list().findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private String names() {
        String s = "";
        // One fewer than the item count, for the non-device item. With four items it reads three
        // names; with only that item it returns "".
        for (int i = 0; i < list().getAdapter().getItemCount() - 1; i++) {
            s += text(row(i), R.id.tv_device_name) + ",";
        }
        return s;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The views looked up may sit inside the list, so the list is laid out first.
     */
    private View view(int id) {
        list();
        return main.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private int image(int id, View in) {
        return shadowOf(((ImageView) in.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String tip() {
        return text(view(R.id.top_tip_layout), R.id.tv_top_tip);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    /**
     * getShownDialogs also keeps dismissed dialogs, so only those still showing are counted.
     */
    private static int showing() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d.isShowing() ? 1 : 0;
        }
        return n;
    }

    private static void tap(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the menu item at that position, using the position as its id as well.
     */
    private static void pick(int item) {
        ((ListView) dialog().findViewById(R.id.list)).performItemClick(null, item, item);
        idle();
    }

    /**
     * Menu indexes as used below: 0 share, 1 move to top, 2 rename, 3 delete, 4 set up again.
     */
    private void menu(int row, int item) {
        row(row).performLongClick();
        pick(item);
    }

    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private HomeFragmentNew home() {
        return (HomeFragmentNew) main.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * With no active network, the app sees itself as offline.
     */
    private static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Advances the main looper's clock, running what falls due in that time.
     */
    private static void later(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedules a probe on the main looper, so it runs when later() passes that point.
     */
    private static void at(int ms, Runnable probe) {
        new Handler(Looper.getMainLooper()).postDelayed(probe, ms);
    }

    private static void queryVersion() {
        DeviceCommands.queryAppVersion(DefineConstants.APP_TYPE);
        idle();
    }

    /**
     * Logs Sam into the fake cloud directly, to read device data as the other user sees it.
     */
    private static String samToken() throws Exception {
        return cloud().login(SAM, CommonUtils.hash("123456", 32));
    }

    @Test
    public void signedOutTheTipOpensLoginAndStaysClosedUntilTheNextLogin() {
        open(false);
        assertEquals("You are not signed in. Tap here to sign in.", tip());
        assertTrue(shown(R.id.add_device_layout));
        assertEquals("", names());
        view(R.id.tv_top_tip).performClick();
        next(LoginActivity.class);

        // A closed tip stays hidden through a logout. Only a fresh login brings it back on the
        // next logout.
        view(R.id.img_top_tip_close).performClick();
        SessionManager.logout(null);
        idle();
        assertFalse(shown(R.id.top_tip_layout));
        login(ALEX);
        SessionManager.logout(null);
        idle();
        assertTrue(shown(R.id.top_tip_layout));
    }

    @Test
    public void signedInTheListShowsTheCloudsDevicesOrTheAddBlock() throws Exception {
        // Product files give row icons. Deleting the kettle's icon makes its row fall back to
        // ic_device_default.
        ProductManager.getInstance().downloadProduct(DefineConstants.PRODUCT_NAME, false);
        new File(Constant.appDir + "/product/OB-K200/icon.png").delete();
        open(true);
        assertEquals(ALL, names());
        assertEquals("Online", text(row(0), R.id.tv_device_status));
        assertEquals("Offline", text(row(1), R.id.tv_device_status));
        assertNotEquals(R.drawable.ic_device_default, image(R.id.img_device, row(0)));
        assertEquals(R.drawable.ic_device_default, image(R.id.img_device, row(1)));
        assertFalse(shown(R.id.add_device_layout));
        assertFalse(shown(R.id.top_tip_layout));

        String token = MachtalkSDK.getMessageManager().getToken();
        // With every device unbound in the cloud, a new list query leaves no rows and shows the
        // add block.
        for (String id : new String[]{"d1", "d2", "d3"}) {
            cloud().unbind(token, id);
        }
        DeviceCommands.queryDeviceList();
        idle();
        assertEquals("", names());
        assertTrue(shown(R.id.add_device_layout));
    }

    @Test
    public void withoutServerOrNetworkTheTipSaysWhyAndTheLastListStays() {
        open(true);
        SwipeRefreshLayout refresh = main.findViewById(R.id.device_refresh);
        assertTrue(refresh.isEnabled());
        // A lost connection shows the server tip and turns off pull to refresh. Code 9004 hides
        // the tip again.
        MachtalkSDK.getMessageManager().disconnectAllConnections();
        idle();
        assertEquals("Cannot connect to the server", tip());
        assertTrue(shown(R.id.top_tip_layout));
        assertFalse(refresh.isEnabled());

        new DeviceMessageListener().onMessage(9004, null);
        idle();
        assertFalse(shown(R.id.top_tip_layout));
        assertTrue(shown(R.id.title));
        assertFalse(shown(R.id.img_title));

        // Offline, code 1001 shows the network tip, and the devices already listed stay.
        offline();
        new DeviceMessageListener().onMessage(1001, null);
        idle();
        assertEquals("The network is unavailable. Please check your settings.", tip());
        assertTrue(shown(R.id.top_tip_layout));
        assertEquals(ALL, names());
    }

    @Test
    public void aPullAsksForTheListAndStopsOnTheAnswerOrAfterFiveSeconds() {
        open(true);
        SwipeRefreshLayout refresh = main.findViewById(R.id.device_refresh);
        // Cleared so that only the pull's request is recorded: the list query 2003.
        sent.clear();
        refresh.setRefreshing(true);
        home().onRefresh();
        idle();
        assertEquals("[2003]", sent.toString());
        assertFalse(refresh.isRefreshing());

        // a platform without the app's listener never answers
        MachtalkSDK.init(main, "", "", "", null);
        refresh.setRefreshing(true);
        home().onRefresh();
        // Still refreshing at 4.9 s; the five-second limit stops it.
        later(4900);
        assertTrue(refresh.isRefreshing());
        later(100);
        assertFalse(refresh.isRefreshing());

        // Offline, a pull stops at once with a toast.
        offline();
        refresh.setRefreshing(true);
        home().onRefresh();
        assertFalse(refresh.isRefreshing());
        assertEquals("The network is unavailable", toast());
    }

    @Test
    public void aFailedListIsToldOnlyForAPull() {
        open(true);
        SwipeRefreshLayout refresh = main.findViewById(R.id.device_refresh);
        // A 2008 failure while not refreshing is silent. While refreshing, it shows its text and
        // stops the spinner.
        new DeviceMessageListener().onMessage(2008, "List failed");
        idle();
        assertNull(toast());
        refresh.setRefreshing(true);
        new DeviceMessageListener().onMessage(2008, "List failed");
        idle();
        assertEquals("List failed", toast());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void addAndMessageIconsOpenTheirScreensOrLogin() {
        open(false);
        // Signed out, every icon leads to login and the message icon is the normal one. Signed in,
        // ALEX's icon shows unread, both add entries open CategoryListActivity, and messages open
        // the official list.
        for (int id : new int[]{R.id.btn_add, R.id.tv_add_device, R.id.official_msg_img}) {
            view(id).performClick();
            next(LoginActivity.class);
        }
        assertEquals(R.drawable.icon_home_top_msg_nor, image(R.id.official_msg_img, main.findViewById(R.id.top)));

        open(true);
        assertEquals(R.drawable.icon_home_top_msg_unread, image(R.id.official_msg_img, main.findViewById(R.id.top)));
        view(R.id.btn_add).performClick();
        next(CategoryListActivity.class);
        view(R.id.tv_add_device).performClick();
        next(CategoryListActivity.class);
        view(R.id.official_msg_img).performClick();
        assertEquals("typeOfficial", next(MsgListActivity.class).getStringExtra("msgType"));
    }

    @Test
    public void theBannerPlaysOnItsTabAndOpensTheShopOncePerSecond() throws Exception {
        open(false);
        Banner banner = (Banner) view(R.id.top_banner);
        assertTrue(banner.isAutoPlay());
        // Autoplay stops on the mall tab and resumes on the home tab.
        main.findViewById(R.id.tab_mall_layout).performClick();
        assertFalse(banner.isAutoPlay());
        main.findViewById(R.id.tab_home_layout).performClick();
        assertTrue(banner.isAutoPlay());

        View image = banner.getChildAt(0);
        assertEquals(R.drawable.icon_home_top_banner1, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
        // Two quick taps start the shop only once. Thread.sleep, not the looper clock, is what
        // lets the third tap through.
        image.performClick();
        image.performClick();
        Intent shop = next(WebViewActivity.class);
        assertEquals("http://mall.platform.example/shop", shop.getStringExtra("url"));
        assertEquals("Mall", shop.getStringExtra("title"));
        assertNull(shadowOf(main).getNextStartedActivity());
        Thread.sleep(1001);
        image.performClick();
        next(WebViewActivity.class);
    }

    @Test
    public void aTapOpensTheWebPanelOrTheDevicePageButNotWhileUpgrading() {
        ProductManager.getInstance().downloadProduct(DefineConstants.PRODUCT_NAME, false);
        open(true);
        // The kettle opens its web panel and the heater opens its device page.
        row(1).performClick();
        assertEquals("d2", next(WebViewActivity.class).getStringExtra("deviceId"));
        row(0).performClick();
        assertEquals("d1", next(DeviceAboutActivity.class).getStringExtra("deviceId"));

        // A tap 100 ms into the heater's upgrade starts nothing.
        DeviceCommands.upgradeFirmware("d1");
        at(100, () -> row(0).performClick());
        later(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void upgradeProgressShowsOnTheRowAndEndsWithAToast() {
        open(true);
        int[] during = {-1};
        DeviceCommands.upgradeFirmware("d1");
        // Records the row's upgrade view partway through. sent is cleared after the upgrade
        // begins, so 2005 must come from its end.
        at(100, () -> during[0] = row(0).findViewById(R.id.device_upgrade_layout).getVisibility());
        sent.clear();
        later(1000);
        assertEquals(View.VISIBLE, during[0]);
        assertEquals("Firmware of Living room heater upgraded", toast());
        assertTrue(sent.contains(2005));
        assertEquals("1.1.0", DeviceManager.getInstance().getDevice("d1").getFirmware());
        assertEquals(View.GONE, row(0).findViewById(R.id.device_upgrade_layout).getVisibility());

        // The kettle's upgrade fails, with its own toast.
        DeviceCommands.upgradeFirmware("d2");
        later(1000);
        assertEquals("Firmware upgrade of Kitchen kettle failed", toast());
    }

    @Test
    public void theMenuSharesPinsAndReconfigures() {
        open(true);
        // The shared lamp's menu has four entries; the closing dialog is dismissed before the next
        // step.
        row(2).performLongClick();
        assertEquals(4, ((ListView) dialog().findViewById(R.id.list)).getCount());
        dialog().dismiss();
        menu(0, 0);
        assertEquals(0, showing());
        assertEquals("d1", next(ShareDeviceActivity.class).getStringExtra("deviceId"));

        // The heater is already first. Moving the lamp up sends 3028 and puts it at the top.
        menu(0, 1);
        assertEquals("This device is already at the top", toast());
        sent.clear();
        menu(2, 1);
        assertTrue(sent.contains(3028));
        assertEquals("Bedroom lamp,Living room heater,Kitchen kettle,", names());

        // After that move, row 2 is the kettle, an own device, so index 4 exists and starts the
        // guide with oper_type 5.
        menu(2, 4);
        Intent guide = next(AddGuideActivityNew.class);
        assertEquals(5, guide.getIntExtra("oper_type", 0));
        assertEquals("OB-K200", guide.getStringExtra("deviceModel"));
        assertEquals(2, guide.getIntExtra("deviceAddType", 0));
    }

    @Test
    public void renameRefusesAnotherDevicesName() throws Exception {
        open(true);
        menu(1, 2);
        TextView input = dialog().findViewById(R.id.input);
        assertEquals("Kitchen kettle", input.getText().toString());
        // A name another device uses is refused and the dialog stays open. A new name closes it
        // and updates both the row and the cloud.
        input.setText("Living room heater");
        tap(R.id.confirm_btn);
        assertEquals("Another device already has this name", toast());
        assertTrue(dialog().isShowing());
        input.setText("Tea kettle");
        tap(R.id.confirm_btn);
        assertEquals(0, showing());
        assertEquals("Living room heater,Tea kettle,Bedroom lamp,", names());
        assertEquals("Tea kettle", cloud().device(MachtalkSDK.getMessageManager().getToken(), "d2").getString("name"));
    }

    @Test
    public void deletingASharedDeviceOnlyNeedsAConfirm() {
        open(true);
        // The shared lamp goes after one confirm.
        menu(2, 3);
        assertEquals("Delete Bedroom lamp?", dialogText(R.id.content));
        tap(R.id.confirm_btn);
        assertEquals("Device deleted", toast());
        assertEquals("Living room heater,Kitchen kettle,", names());
        assertEquals(0, showing());
    }

    @Test
    public void deletingAnOwnDeviceAsksItsUsersAndHandsItOn() throws Exception {
        open(true);
        menu(1, 3);
        assertEquals("Delete Kitchen kettle?", dialogText(R.id.content));
        tap(R.id.confirm_btn);
        assertEquals("Living room heater,Bedroom lamp,", names());

        // The heater, which Sam also uses, needs an ownership transfer first. Picking Sam and
        // confirming removes it here, and the cloud then reports u1002 as host.
        menu(0, 3);
        assertEquals("You are the owner of this device. Transfer ownership to another user before deleting it.", dialogText(R.id.content));
        tap(R.id.confirm_btn);
        assertEquals("Sam", ((ListView) dialog().findViewById(R.id.list)).getItemAtPosition(0));
        pick(0);
        assertEquals("Transfer the device to Sam? You will no longer own it.", dialogText(R.id.content));
        tap(R.id.confirm_btn);
        assertEquals("Bedroom lamp,", names());
        assertEquals("u1002", cloud().device(samToken(), "d1").getString("host"));
        assertEquals(0, showing());
    }

    @Test
    public void theVersionIsAskedFiveSecondsAfterStartAndShownOnceUnlessForced() throws Exception {
        // The version is asked for at five seconds (1033). With force=1 the dialog comes back on
        // every query; with force=0 it shows once, then never again.
        cloud().appVersion().put("force", 1);
        open(false);
        later(4900);
        assertFalse(sent.contains(1033));
        later(100);
        assertEquals("New version 1.0.6.0", dialogText(R.id.title));
        assertEquals(1, showing());
        dialog().dismiss();
        queryVersion();
        assertEquals(1, showing());
        dialog().dismiss();

        cloud().appVersion().put("force", 0);
        queryVersion();
        assertEquals(1, showing());
        dialog().dismiss();
        queryVersion();
        assertEquals(0, showing());
    }

    @Test
    public void withoutNetworkNoVersionIsAsked() {
        // Offline at start, no version request is made even after five seconds.
        offline();
        open(false);
        later(5000);
        assertFalse(sent.contains(1033));
    }

    @Test
    public void aNoticeThatTheHostRemovedADeviceClosesItsMenu() throws Exception {
        open(true);
        row(0).performLongClick();
        // A reset notice for d2 leaves d1's open menu alone.
        new DeviceMessageListener().onMessage(9017, new JSONObject("{id:x1,type:typeDevice,officialId:reset,deviceId:d2}"));
        idle();
        assertEquals(1, showing());
        dialog().dismiss();

        row(2).performLongClick();
        // Sam unbinds the lamp in the cloud. Fetching user info then asks for the list, closes the
        // lamp's menu and drops its row.
        cloud().unbind(samToken(), "d3");
        sent.clear();
        DeviceCommands.fetchUserInfo();
        idle();
        assertEquals(0, showing());
        assertTrue(sent.contains(2003));
        assertEquals("Living room heater,Kitchen kettle,", names());
    }
}
