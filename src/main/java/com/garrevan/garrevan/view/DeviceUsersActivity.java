package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class DeviceUsersActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_device_users);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_device_users);
    }
}
