/*
 * Walks the add-device screens end to end against the SDK's cloud server, after logging in with a
 * seed account. Each step taps a control and follows the intent the current screen started, using
 * tap and startNext. guide builds the extras the flow carries. Results are checked through the
 * toast, which screens are finishing, the device ids the cloud lists for the account's token, and
 * the home list read from MainActivity's adapter.
 */
package com.obrevel.smart.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.domain.Device;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.service.DeviceManager;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;
import com.zcyun.machtalk.MachtalkSDK;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddDeviceTest extends AppTestCase {

    private static Intent guide(int operType, String model, int addType) {
        // In these tests deviceAddType 1 leads to the smart-config status, 2 to the AP status and
        // 3 to the Bluetooth search, and oper_type 5 reconfigures instead of adding.
        return new Intent().putExtra("oper_type", operType).putExtra("deviceModel", model).putExtra("deviceAddType", addType);
    }

    private Activity tap(Activity from, int id) throws ClassNotFoundException {
        from.findViewById(id).performClick();
        // The click must start a screen, or startNext hits a null intent.
        return startNext(from);
    }

    private Activity enterWifi(Activity wifi, String ssid) throws ClassNotFoundException {
        ((EditText) wifi.findViewById(R.id.wifi_ssid)).setText(ssid);
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText("secret");
        // The password is fixed; only the SSID varies between tests.
        return tap(wifi, R.id.next_btn);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int color(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getCurrentTextColor();
    }

    private static String cloudIds() throws Exception {
        // Ids are listed in the cloud's order, separated by spaces. The account starts with d1 d2
        // d3, so a new binding shows up as a fourth id.
        JSONArray list = cloud().deviceList(MachtalkSDK.getMessageManager().getToken());
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            ids.append(list.getJSONObject(i).getString("id")).append(' ');
        }
        return ids.toString().trim();
    }

    @SuppressWarnings("unchecked")
    private static String homeNames(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        StringBuilder names = new StringBuilder();
        // The home list's adapter holds Device items, which makes this unchecked cast hold.
        for (Device device : ((BaseQuickAdapter<Device, ?>) list.getAdapter()).getData()) {
            names.append(device.getName()).append('|');
        }
        return names.toString();
    }

    private void assertDone(Activity... flow) {
        // Every given screen must be finishing, and a failure names it by class.
        assertEquals("The device is connected", toast());
        for (Activity activity : flow) {
            assertTrue(activity.getLocalClassName(), activity.isFinishing());
        }
    }

    @Test
    public void smartConfigBindsTheDeviceAndTheHomeListShowsIt() throws Exception {
        login(ALEX);
        MainActivity main = start(MainActivity.class);
        Activity guide = start(AddGuideActivityNew.class, guide(1, "OB-H150", 1));
        assertEquals(guide.getString(R.string.guide_smart_config), text(guide, R.id.guide_text));
        // Each help button's screen is followed once, and the guide stays in place for the next
        // tap.
        assertEquals(ResetGuide.class, tap(guide, R.id.reset_guide).getClass());
        assertEquals(HostHelpActivity.class, tap(guide, R.id.host_help).getClass());

        Activity wifi = tap(guide, R.id.next_btn);
        assertEquals(ConfigSetWifiActivity.class, wifi.getClass());
        ((EditText) wifi.findViewById(R.id.wifi_ssid)).setText("  ");
        wifi.findViewById(R.id.next_btn).performClick();
        assertEquals("Please enter the Wi-Fi network name", toast());
        assertNull(shadowOf(wifi).getNextStartedActivity());

        Activity status = enterWifi(wifi, "Home");
        assertEquals(WifiSmartConfigStatusActivity.class, status.getClass());
        // The whole add flow closes, but MainActivity stays and shows the new device last.
        assertDone(guide, wifi, status);
        assertFalse(main.isFinishing());
        assertEquals("d1 d2 d3 dH150001", cloudIds());
        assertEquals("Living room heater|Kitchen kettle|Bedroom lamp|Obrevel Heater H150|", homeNames(main));
    }

    @Test
    public void apModeBindsAndADeviceThatDoesNotAnswerShowsTheReasons() throws Exception {
        login(ALEX);
        Activity wifi = start(ConfigSetWifiActivity.class, guide(1, "OB-K200", 2));
        Activity status = enterWifi(wifi, "Home");
        assertEquals(WifiApConfigStatusActivity.class, status.getClass());
        assertDone(wifi, status);
        assertEquals("d1 d2 d3 dK200002", cloudIds());

        // OB-F500 does not answer, so the cloud's text for error 2021 is toasted. The status
        // screen closes and opens the fail reasons, while the Wi-Fi screen stays and nothing new
        // is bound.
        wifi = start(ConfigSetWifiActivity.class, guide(1, "OB-F500", 1));
        status = enterWifi(wifi, "Home");
        assertEquals(cloud().errorText(2021), toast());
        assertTrue(status.isFinishing());
        assertFalse(wifi.isFinishing());
        Activity reasons = startNext(status);
        assertEquals(AddFailReasonActivity.class, reasons.getClass());
        assertEquals("d1 d2 d3 dK200002", cloudIds());

        Activity reset = tap(reasons, R.id.reset_guide);
        assertEquals(reset.getString(R.string.reset_guide_text), text(reset, R.id.guide_text));
        Activity help = tap(reasons, R.id.host_help);
        assertEquals(help.getString(R.string.host_help_text), text(help, R.id.guide_text));
    }

    @Test
    public void bluetoothSearchListsTheLampsAndBindsTheTappedOne() throws Exception {
        login(ALEX);
        // Loaded before the search opens, since the bound colouring of the found lamps is checked
        // below.
        DeviceCommands.queryDeviceList();
        idle();
        Activity guide = start(AddGuideActivityNew.class, guide(1, "OB-L300", 3));
        assertEquals(guide.getString(R.string.guide_ble), text(guide, R.id.guide_text));
        Activity search = tap(guide, R.id.next_btn);
        RecyclerView list = search.findViewById(R.id.rv_device);
        // Two lamps are found: row 0 is shown in the bound colour and row 1 in c6.
        assertEquals(2, list.getChildCount());
        assertEquals("Lamp L300", text(list, 1, R.id.tv_category_name));
        assertEquals("11:22:33:44:55:66", text(list, 1, R.id.tv_device_mac));
        int bound = ContextCompat.getColor(search, R.color.ble_device_bound_name_color);
        assertEquals(bound, color(list, 0, R.id.tv_category_name));
        assertEquals(ContextCompat.getColor(search, R.color.c6), color(list, 1, R.id.tv_category_name));

        // the first lamp is Sam's
        list.getChildAt(0).performClick();
        Activity status = startNext(search);
        assertEquals(BleConfigStatusActivity.class, status.getClass());
        // Binding another account's lamp fails with the cloud's text for 2023 and leads on to the
        // fail reasons.
        assertEquals(cloud().errorText(2023), toast());
        assertEquals(AddFailReasonActivity.class, startNext(status).getClass());

        // The search screen stays open after the failure, so the second lamp is tapped in it.
        list.getChildAt(1).performClick();
        status = startNext(search);
        assertDone(guide, search, status);
        assertEquals("d1 d2 d3 dL300002", cloudIds());
    }

    @Test
    public void aScannedDeviceIsBoundByMacWithOrWithoutColonsOrByItsSerial() throws Exception {
        login(ALEX);
        DeviceCommands.queryDeviceList();
        idle();
        Activity search = start(BleDeviceSearchActivity.class, guide(1, "OB-X", 3));
        // Four scanned lamps are sent as message 2024, the last two sharing a MAC.
        SafeHandler.sendMsg(2024, new JSONArray("[{model:'OB-L300',mac:'aabbcc000001',serial:'S1'},"
                + "{model:'OB-L300',mac:'aa:bb:cc:00:00:02',serial:'S2'},{model:'OB-L300',mac:'aa:bb:cc:00:00:09',serial:'L300001'},"
                + "{model:'OB-L300',mac:'aa:bb:cc:00:00:09',serial:'S4'}]"));
        idle();
        RecyclerView list = search.findViewById(R.id.rv_device);
        // A MAC given without colons is shown upper-cased.
        assertEquals("AABBCC000001", text(list, 0, R.id.tv_device_mac));
        int bound = ContextCompat.getColor(search, R.color.ble_device_bound_name_color);
        // Rows 0 to 2 count as bound: by MAC without colons, by MAC with colons and by serial
        // L300001. Row 3 has row 2's MAC but serial S4 and shows as free.
        for (int row = 0; row < 3; row++) {
            assertEquals(bound, color(list, row, R.id.tv_device_mac));
        }
        assertEquals(ContextCompat.getColor(search, R.color.cbcbcb), color(list, 3, R.id.tv_device_mac));
    }

    @Test
    public void reconfiguringADeviceKeepsItWithoutAddingASecond() throws Exception {
        login(ALEX);
        MainActivity main = start(MainActivity.class);
        // oper_type 5 changes the title, and the flow still finishes as usual, but the cloud and
        // DeviceManager keep three devices and the home list is unchanged.
        Activity guide = start(AddGuideActivityNew.class, guide(5, "OB-H100", 1));
        assertEquals("Configure the network", text(guide, R.id.title));
        Activity wifi = tap(guide, R.id.next_btn);
        Activity status = enterWifi(wifi, "Home");
        assertDone(guide, wifi, status);
        assertEquals("d1 d2 d3", cloudIds());
        assertEquals(3, DeviceManager.getInstance().getDeviceList().size());
        assertEquals("Living room heater|Kitchen kettle|Bedroom lamp|", homeNames(main));
    }
}
