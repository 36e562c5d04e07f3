/*
 * Shows a fixed guide layout and sets its title; there is no other logic.
 */
package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class ResetGuide extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_reset_guide);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_reset_guide);
    }
}
