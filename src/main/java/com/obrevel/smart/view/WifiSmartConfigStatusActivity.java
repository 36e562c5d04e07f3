/*
 * Reuses the shared smart-config Wi-Fi status screen and changes only the window styling: dark
 * status-bar icons on status_bar_color and a hidden soft keyboard that does not resize the layout.
 */
package com.obrevel.smart.view;

import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;

public class WifiSmartConfigStatusActivity extends com.garrevan.garrevan.view.WifiSmartConfigStatusActivity {

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.status_bar_color)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init();

    }
}
