package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class BleDeviceSearchActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ble_device_search);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_ble_device_search);
    }
}
