package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class ConfigSetWifiActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_config_set_wifi);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_config_set_wifi);
    }
}
