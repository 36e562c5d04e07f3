package com.obrevel.smart.view;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;

/**
 * Only the status bar styling differs. Everything else comes from the parent screen.
 */
public class WifiSmartConfigStatusActivity extends com.garrevan.garrevan.view.WifiSmartConfigStatusActivity {

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.status_bar_color)
                .keyboardEnable(true, 51)
                .init();

    }
}
