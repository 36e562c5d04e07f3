/*
 * Collects the Wi-Fi SSID and password, then opens the status screen matching the add type with
 * both values added to the forwarded extras.
 */
package com.garrevan.garrevan.view;

import android.content.Intent;
import android.view.View;

import com.garrevan.base.util.CommonUtils;
import com.obrevel.smart.R;
import com.zcyun.machtalk.bean.export.Category;

/**
 * The Wi-Fi network the device joins: SSID (required) and password, then the status screen of
 * the model's add type.
 */
public class ConfigSetWifiActivity extends AddDeviceActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_config_set_wifi);
    }

    /**
     * Replaces the base listeners rather than adding to them, so only the Next button is wired on
     * this screen.
     */
    @Override
    protected void setListener() {
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = CommonUtils.getText(findViewById(R.id.wifi_ssid));
                // Only the SSID is required; the password, read with getTextString, may be empty.
                if (ssid == null) {
                    CommonUtils.showToast(R.string.wifi_ssid_empty);
                    return;
                }
                // Access-point mode goes to the AP status screen; every other add type, including
                // a missing one, goes to the smart-config status screen.
                boolean ap = getIntent().getIntExtra("deviceAddType", 0) == Category.TYPE_WIFI_AP;
                Intent intent = next(ap ? "WifiApConfigStatusActivity" : "WifiSmartConfigStatusActivity");
                intent.putExtra("ssid", ssid);
                intent.putExtra("password", CommonUtils.getTextString(findViewById(R.id.wifi_pwd)));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_config_set_wifi);
    }
}
