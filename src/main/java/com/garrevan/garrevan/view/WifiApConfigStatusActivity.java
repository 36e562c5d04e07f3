package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class WifiApConfigStatusActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_wifi_ap_config_status);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_wifi_ap_config_status);
    }
}
