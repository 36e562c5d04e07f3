/*
 * Chooses the guide text, the title and the screen that Next leads to from the deviceAddType and
 * oper_type extras; next forwards those extras unchanged.
 */
package com.garrevan.garrevan.view;

import android.widget.TextView;

import com.obrevel.smart.R;
import com.zcyun.machtalk.bean.export.Category;

/**
 * How to put the device in pairing mode, by its add type; Next goes on to the Wi-Fi screen, or to
 * the Bluetooth search. oper_type 5 configures the network of a device already added.
 */
public class AddGuideActivityNew extends AddDeviceActivity {
    public static final int OPER_ADD = 1;
    public static final int OPER_RECONFIGURE = 5;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_guide_new);
    }

    @Override
    protected void setListener() {
        // Keeps the base links to the reset guide and the host help.
        super.setListener();
        // Bluetooth devices are found by scanning; every other add type first asks for the Wi-Fi
        // network.
        boolean ble = getIntent().getIntExtra("deviceAddType", 0) == Category.TYPE_BLUETOOTH;
        openOnClick(R.id.next_btn, ble ? "BleDeviceSearchActivity" : "ConfigSetWifiActivity");
    }

    @Override
    protected void processLogic() throws Exception {
        // A missing oper_type counts as OPER_ADD, so only an explicit 5 shows the reconfigure
        // title.
        boolean reconfigure = getIntent().getIntExtra("oper_type", OPER_ADD) == OPER_RECONFIGURE;
        titleText.setText(reconfigure ? R.string.title_reconfigure : R.string.title_add_guide_new);
        int type = getIntent().getIntExtra("deviceAddType", 0);
        ((TextView) findViewById(R.id.guide_text)).setText(type == Category.TYPE_BLUETOOTH ? R.string.guide_ble
                : type == Category.TYPE_WIFI_AP ? R.string.guide_wifi_ap : R.string.guide_smart_config);
    }
}
