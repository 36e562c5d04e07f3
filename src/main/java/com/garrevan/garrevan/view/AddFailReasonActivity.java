/*
 * Shows the failure screen's layout and title; the reset-guide and help links come from the
 * inherited setListener.
 */
package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

/**
 * Why a device may not have been added, with the ways to the reset guide and the help.
 */
public class AddFailReasonActivity extends AddDeviceActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_fail_reason);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_add_fail_reason);
    }
}
