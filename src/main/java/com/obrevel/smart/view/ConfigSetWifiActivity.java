/*
 * Reuses the parent ConfigSetWifiActivity and sets only dark status bar icons on the app's status
 * bar color.
 */
package com.obrevel.smart.view;

import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;

public class ConfigSetWifiActivity extends com.garrevan.garrevan.view.ConfigSetWifiActivity {

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        // The keyboard stays hidden on entry and the window is never resized for it.
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.status_bar_color).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init();
    }

}
