/*
 * Shows one device's current and latest firmware and lets the user start its upgrade. Views are
 * bound in findViewById and the button listener in setListener; processLogic then reads deviceId
 * and draws the device. showDevice is the one place where the texts and the button's enabled state
 * are derived from the device held by DeviceManager. It runs at start, on every device change and
 * on every progress report from this device.
 */
package com.garrevan.garrevan.view;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrevan.base.domain.Device;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.service.DeviceManager;
import com.obrevel.smart.R;
import com.zcyun.machtalk.manager.message.channel.UpdateProgressMessage;

/**
 * The current and latest firmware of the device in the "deviceId" extra, and its upgrade: the
 * device reports its progress as 9009, and the new version shows when the device changes (2005).
 */
public class ModuleUpdateActivity extends BaseActivity {
    private String deviceId;
    private TextView firmware;
    private TextView latestFirmware;
    private TextView upgradeState;
    private View upgrade;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_module_update);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        firmware = findViewById(R.id.device_firmware);
        latestFirmware = findViewById(R.id.device_latest_firmware);
        upgradeState = findViewById(R.id.upgrade_state);
        upgrade = findViewById(R.id.btn_upgrade);
    }

    @Override
    protected void setListener() {
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so a second tap cannot send a second upgrade.
                // showDevice enables it again only when the device is idle and still behind.
                upgrade.setEnabled(false);
                DeviceCommands.upgradeFirmware(deviceId);
            }
        });
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_module_update);
        deviceId = getIntent().getStringExtra("deviceId");
        showDevice();
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 2005) {
            showDevice();
        } else if (msg.what == 9009 && deviceId.equals(((UpdateProgressMessage) msg.obj).getFrom())) {
            UpdateProgressMessage progress = (UpdateProgressMessage) msg.obj;
            int status = progress.getStatus();
            // On 7 the home list asks for the device again; its 2005 shows the new version.
            upgradeState.setVisibility(status == UpdateProgressMessage.STATUS_DONE ? View.GONE : View.VISIBLE);
            // STATUS_FAILED and 8 both show the failure text. Any other status shows the upgrading
            // text with the reported progress; for example, progress 40 fills the placeholder with
            // 40.
            upgradeState.setText(status == UpdateProgressMessage.STATUS_FAILED || status == 8 ? getString(R.string.device_upgrade_failed)
                    : getString(R.string.device_upgrading, progress.getProgress()));
            showDevice();
        }
    }

    /**
     * The upgrade is offered while the device is not upgrading and a newer firmware exists.
     */
    private void showDevice() {
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        if (device == null) {
            // An unknown device leaves the screen unchanged: the texts keep their last values and
            // the button keeps its last state.
            return;
        }
        firmware.setText(getString(R.string.device_firmware, device.getFirmware()));
        latestFirmware.setText(getString(R.string.device_latest_firmware, device.getLatestFirmware()));
        // The button is enabled only when the device is not upgrading and the two versions differ
        // as strings. For example, 1.2 against 1.3 enables it, while 1.3 against 1.3 does not.
        // getFirmware must not be null.
        upgrade.setEnabled(!device.isUpgrading() && !device.getFirmware().equals(device.getLatestFirmware()));
    }
}
