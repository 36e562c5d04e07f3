/*
 * Robolectric tests for the device screens: share with its QR code, the device page, the user
 * list, group-name editing and firmware update. Most tests first log in as ALEX or SAM and load
 * the device list, and the two accounts get different cloud answers, so the choice of account
 * picks the success or the failure path. Device notices are fed in through
 * DeviceMessageListener.onMessage, and SafeHandler callbacks capture messages from the middle of a
 * flow for later assertions.
 */
package com.obrevel.smart.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.adapter.DeviceMessageListener;
import com.garrevan.garrevan.service.DeviceManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;
import com.zcyun.machtalk.MachtalkSDK;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceScreensTest extends AppTestCase {

    /**
     * Loads the device list so DeviceManager holds the account's devices before any screen opens.
     */
    private static void loginWithDevices(String phone) {
        login(phone);
        DeviceCommands.queryDeviceList();
        idle();
    }

    private <T extends Activity> T open(Class<T> type, String deviceId) {
        return start(type, new Intent().putExtra("deviceId", deviceId));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a 9017 device notice whose officialId carries the kind ("unbind", "reset", "rename").
     * The id is made from kind and deviceId so each notice is distinct.
     */
    private static void notice(String deviceId, String kind) throws Exception {
        new DeviceMessageListener().onMessage(9017, new JSONObject().put("id", "n" + kind + deviceId)
                .put("type", "typeDevice").put("officialId", kind).put("deviceId", deviceId));
        idle();
    }

    @Test
    public void shareShowsTheCloudsKeyAsAQrCodeWithItsTime() throws Exception {
        loginWithDevices(ALEX);
        // A one-slot array so the callback can store the 2015 answer while the share page loads.
        // removeSelf stops the capture once the page has started.
        final JSONObject[] answer = new JSONObject[1];
        SafeHandler keys = new SafeHandler(msg -> {
            if (msg.what == 2015) {
                answer[0] = (JSONObject) msg.obj;
            }
            return true;
        });
        DeviceAboutActivity about = open(DeviceAboutActivity.class, "d1");
        about.findViewById(R.id.device_share).performClick();
        // Starts the activity that the device page asked for, so the share page loads the way it
        // does in use.
        Activity share = startNext(about);
        keys.removeSelf(keys);

        assertTrue(share instanceof ShareDeviceActivity);
        assertEquals("Living room heater", text(share, R.id.device_name));
        assertTrue(shown(share, R.id.code));
        assertFalse(shown(share, R.id.exception_layout));
        // The time must look like yyyy-MM-dd HH:mm.
        assertTrue(text(share, R.id.code_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.code)).getDrawable()).getBitmap();
        // The QR bitmap must be 250 dp wide in pixels. Its pixels are decoded with ZXing, and the
        // text must equal the "sk" field of the captured key answer.
        int size = CommonUtils.dip2px(share, 250);
        assertEquals(size, code.getWidth());
        int[] pixels = new int[size * size];
        code.getPixels(pixels, 0, size, 0, 0, size, size);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(size, size, pixels)))).getText();
        assertEquals(answer[0].getString("sk"), decoded);
    }

    @Test
    public void aShareKeyFailureOffersARetryAndOnlyARetryShowsTheCloudsText() {
        // For SAM the key request fails. Opening shows only the retry view, with no toast.
        loginWithDevices(SAM);
        ShareDeviceActivity share = open(ShareDeviceActivity.class, "d1");
        assertTrue(shown(share, R.id.loading_fail));
        assertFalse(shown(share, R.id.code));
        assertNull(toast());

        share.findViewById(R.id.loading_fail).performClick();
        // Checked before idle(): the retry swaps to the progress view at once. The failing answer
        // then brings the error toast and the retry view back.
        assertTrue(shown(share, R.id.loading_progress));
        assertFalse(shown(share, R.id.loading_fail));
        idle();
        assertEquals(cloud().errorText(2040), toast());
        assertTrue(shown(share, R.id.loading_fail));
    }

    @Test
    public void anUnbindOrResetNoticeOfItsDeviceClosesTheSharePage() throws Exception {
        loginWithDevices(ALEX);
        ShareDeviceActivity first = open(ShareDeviceActivity.class, "d1");
        // A notice for another device, or of another kind, leaves the page open. Only reset and
        // unbind close it.
        notice("d2", "unbind");
        notice("d1", "rename");
        assertFalse(first.isFinishing());
        notice("d1", "reset");
        assertTrue(first.isFinishing());

        // A fresh page, because the first is already finishing, so unbind is checked on its own.
        ShareDeviceActivity second = open(ShareDeviceActivity.class, "d1");
        notice("d1", "unbind");
        assertTrue(second.isFinishing());
    }

    @Test
    public void theDevicePageShowsTheDeviceAndOpensItsUsersUpdateAndShare() throws Exception {
        loginWithDevices(ALEX);
        DeviceAboutActivity about = open(DeviceAboutActivity.class, "d1");
        assertEquals("Living room heater", text(about, R.id.device_name));
        assertEquals("Model: OB-H100", text(about, R.id.device_model));
        assertEquals("MAC: AA:BB:CC:00:00:01", text(about, R.id.device_mac));
        assertEquals("Firmware: 1.0.0", text(about, R.id.device_firmware));
        assertEquals(about.getString(R.string.device_online), text(about, R.id.device_state));

        // Parallel arrays. getNextStartedActivity consumes each intent, so every tap is matched to
        // its own screen, and each one must carry deviceId d1.
        int[] entries = {R.id.device_users, R.id.device_update, R.id.device_share};
        Class<?>[] screens = {DeviceUsersActivity.class, ModuleUpdateActivity.class, ShareDeviceActivity.class};
        for (int i = 0; i < entries.length; i++) {
            about.findViewById(entries[i]).performClick();
            Intent next = shadowOf(about).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("d1", next.getStringExtra("deviceId"));
        }

        // A rename sent through DeviceCommands updates the open page after idle(). Separately, d2
        // is shown as offline.
        DeviceCommands.renameDevice("d1", "Hall heater");
        idle();
        assertEquals("Hall heater", text(about, R.id.device_name));
        assertEquals(about.getString(R.string.device_offline),
                text(open(DeviceAboutActivity.class, "d2"), R.id.device_state));
    }

    @Test
    public void deviceUsersListTheHostAndTheSharersFromTheCloud() {
        loginWithDevices(SAM);
        DeviceUsersActivity users = open(DeviceUsersActivity.class, "d1");
        ListView list = users.findViewById(R.id.user_list);
        // Two users for d1: the host with "(owner)" added, then the sharer.
        assertEquals(2, list.getCount());
        assertEquals("Alex (owner)", list.getItemAtPosition(0));
        assertEquals("Sam", list.getItemAtPosition(1));

        // An unknown device brings the cloud's text for error 2040.
        open(DeviceUsersActivity.class, "d9");
        assertEquals(cloud().errorText(2040), toast());
    }

    @Test
    public void editGroupNameReturnsTheEditedNameAndRefusesAnEmptyOne() {
        EditGroupNameActivity edit = start(EditGroupNameActivity.class, new Intent().putExtra("name", "Kitchen"));
        EditText field = edit.findViewById(R.id.edit_name);
        assertEquals("Kitchen", field.getText().toString());

        // A blank name is refused with a toast and the screen stays open. A padded name is trimmed
        // and returned with RESULT_OK.
        field.setText("  ");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.device_name_empty), toast());
        assertFalse(edit.isFinishing());

        field.setText(" Hall ");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Hall", shadowOf(edit).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void moduleUpdateRunsOnTheDeviceWhileTheHomeListShowsItUpgrading() throws Exception {
        loginWithDevices(ALEX);
        MainActivity main = start(MainActivity.class);
        ModuleUpdateActivity update = open(ModuleUpdateActivity.class, "d1");
        assertEquals("Firmware: 1.0.0", text(update, R.id.device_firmware));
        assertEquals("Latest firmware: 1.1.0", text(update, R.id.device_latest_firmware));

        // The home row's spinner drives the clock through the whole upgrade, so the screens are
        // looked at when the first progress reaches them.
        final List<Object> first = new ArrayList<>();
        // Records state only at the first 9009 progress message; the isEmpty check ignores the
        // later ones. The four values are the upgrading flag, the state text, whether the button
        // is enabled and the home row's upgrade view.
        SafeHandler progress = new SafeHandler(msg -> {
            if (msg.what == 9009 && first.isEmpty()) {
                first.add(DeviceManager.getInstance().getDevice("d1").isUpgrading());
                first.add(text(update, R.id.upgrade_state));
                first.add(update.findViewById(R.id.btn_upgrade).isEnabled());
                first.add(homeRowShowsUpgrading(main));
            }
            return true;
        });
        update.findViewById(R.id.btn_upgrade).performClick();
        idle();
        progress.removeSelf(progress);
        // During the upgrade: flagged as upgrading, 0% shown, button disabled, home row showing
        // it. Afterwards the firmware is 1.1.0 here and in the cloud, and the button stays
        // disabled.
        assertEquals(Arrays.asList(true, "Updating… 0%", false, true), first);
        assertEquals("Firmware: 1.1.0", text(update, R.id.device_firmware));
        assertFalse(shown(update, R.id.upgrade_state));
        assertFalse(update.findViewById(R.id.btn_upgrade).isEnabled());
        assertFalse(homeRowShowsUpgrading(main));
        assertEquals("1.1.0", cloud().device(MachtalkSDK.getMessageManager().getToken(), "d1").getString("firmware"));
    }

    @Test
    public void anUpgradeIsOfferedOnlyForNewerFirmwareAndAFailureOffersItAgain() {
        loginWithDevices(SAM);
        // d3 has nothing newer on offer, so the button starts disabled.
        assertFalse(open(ModuleUpdateActivity.class, "d3").findViewById(R.id.btn_upgrade).isEnabled());

        ModuleUpdateActivity update = open(ModuleUpdateActivity.class, "d1");
        update.findViewById(R.id.btn_upgrade).performClick();
        // One second of looper time lets SAM's upgrade of d1 fail. The failure clears the flag and
        // enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(update.getString(R.string.device_upgrade_failed), text(update, R.id.upgrade_state));
        assertFalse(DeviceManager.getInstance().getDevice("d1").isUpgrading());
        assertTrue(update.findViewById(R.id.btn_upgrade).isEnabled());
    }

    /**
     * Measures and lays out the list at 480x1600 so its rows are bound before the heater's row is
     * looked up. It throws if that row is missing.
     */
    private static boolean homeRowShowsUpgrading(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_device_name);
            if (name != null && "Living room heater".equals(name.getText().toString())) {
                return row.findViewById(R.id.device_upgrade_layout).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError("heater not in the home list");
    }
}
