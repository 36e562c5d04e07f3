/*
 * Starts configuration as soon as the screen is set up, passing the ssid, password and deviceModel
 * extras to DeviceCommands.configureWifi. Every message is then handed to onConfigured from the
 * add-device parent.
 */
package com.garrevan.garrevan.view;

import android.os.Message;

import com.garrevan.garrevan.adapter.DeviceCommands;
import com.obrevel.smart.R;

/**
 * Sends the Wi-Fi network to the device of the model, which joins it and is bound.
 */
public class WifiSmartConfigStatusActivity extends AddDeviceActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_wifi_smart_config_status);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_wifi_smart_config_status);
        DeviceCommands.configureWifi(getIntent().getStringExtra("ssid"), getIntent().getStringExtra("password"),
                getIntent().getStringExtra("deviceModel"));
    }

    @Override
    protected void handleMsg(Message msg) {
        // No message code is filtered here; onConfigured decides what each message means.
        onConfigured(msg);
    }
}
