/*
 * Reads the device with the deviceId extra from DeviceManager and fills the text views, redrawing
 * on message 2005. The users and firmware entries open screens by class name in another package,
 * and the share entry opens a routed page. Each entry gets the same deviceId.
 */
package com.garrevan.garrevan.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrevan.base.domain.Device;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.service.DeviceManager;
import com.obrevel.smart.R;

/**
 * The device page: name, model, MAC, firmware and state of the device in the "deviceId" extra,
 * with entries to its users, its firmware update and sharing.
 */
public class DeviceAboutActivity extends BaseActivity implements View.OnClickListener {
    private String deviceId;
    private TextView name;
    private TextView model;
    private TextView mac;
    private TextView firmware;
    private TextView state;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_device_about);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        name = findViewById(R.id.device_name);
        model = findViewById(R.id.device_model);
        mac = findViewById(R.id.device_mac);
        firmware = findViewById(R.id.device_firmware);
        state = findViewById(R.id.device_state);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.device_users).setOnClickListener(this);
        findViewById(R.id.device_update).setOnClickListener(this);
        findViewById(R.id.device_share).setOnClickListener(this);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_device_about);
        // Kept in a field so handleMsg and onClick can reuse it after setup.
        deviceId = getIntent().getStringExtra("deviceId");
        showDevice();
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 2005) {
            showDevice();
        }
    }

    private void showDevice() {
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        // A device missing from DeviceManager, or a null deviceId, leaves the views as the layout
        // set them.
        if (device == null) {
            return;
        }
        name.setText(device.getName());
        model.setText(getString(R.string.device_model, device.getModel()));
        mac.setText(getString(R.string.device_mac, device.getMac()));
        firmware.setText(getString(R.string.device_firmware, device.getFirmware()));
        // Either flag being true shows online; only both false shows offline.
        state.setText(device.isOnline() || device.isLanOnline() ? R.string.device_online : R.string.device_offline);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Share is resolved by PageRouter's route name; the other two entries are named directly.
        if (v.getId() == R.id.device_share) {
            intent = PageRouter.getIntent("app_share_device");
        } else {
            intent = new Intent();
            // Built by hand rather than with next(), since these screens live in
            // com.obrevel.smart.view and not in this package. Any id other than device_users lands
            // on ModuleUpdateActivity.
            intent.setClassName(this, "com.obrevel.smart.view."
                    + (v.getId() == R.id.device_users ? "DeviceUsersActivity" : "ModuleUpdateActivity"));
        }
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }
}
