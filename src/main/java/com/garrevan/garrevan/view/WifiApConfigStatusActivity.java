/*
 * Reuses the smart-config screen, including its configureWifi call and message handling. It
 * changes only the layout and, after the parent's setup, the title.
 */
package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

/**
 * The same configuration through the device's own hotspot.
 */
public class WifiApConfigStatusActivity extends WifiSmartConfigStatusActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_wifi_ap_config_status);
    }

    @Override
    protected void processLogic() throws Exception {
        super.processLogic();
        titleText.setText(R.string.title_wifi_ap_config_status);
    }
}
