package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class BleConfigStatusActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ble_config_status);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_ble_config_status);
    }
}
