/*
 * Starts the Bluetooth bind for the address in the mac extra, which BleDeviceSearchActivity sets,
 * and passes every reply to onConfigured.
 */
package com.garrevan.garrevan.view;

import android.os.Message;

import com.garrevan.garrevan.adapter.DeviceCommands;
import com.obrevel.smart.R;

/**
 * Connects to the Bluetooth device of the given mac and binds it.
 */
public class BleConfigStatusActivity extends AddDeviceActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ble_config_status);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_ble_config_status);
        DeviceCommands.bindBle(getIntent().getStringExtra("mac"));
    }

    @Override
    protected void handleMsg(Message msg) {
        // onConfigured acts only on 2020 and 2021; other messages pass through without effect.
        onConfigured(msg);
    }
}
