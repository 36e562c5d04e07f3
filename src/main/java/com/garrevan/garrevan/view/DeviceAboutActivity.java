package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class DeviceAboutActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_device_about);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_device_about);
    }
}
