/*
 * Shows a fixed help layout and sets its title; there is no other logic.
 */
package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class HostHelpActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_host_help);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_host_help);
    }
}
