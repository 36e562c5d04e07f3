/*
 * Reuses the parent BleDeviceSearchActivity and changes only status bar styling: dark icons on the
 * app's status bar color, with the top bar offset below it.
 */
package com.obrevel.smart.view;

import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;

public class BleDeviceSearchActivity extends com.garrevan.garrevan.view.BleDeviceSearchActivity {

    @Override
    protected void processLogic() throws Exception {
        ImmersionBar.setTitleBar(this, findViewById(R.id.top));
        super.processLogic();
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        // The soft keyboard stays hidden on entry, and the window is not resized when it opens.
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.status_bar_color).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init();
    }

}
