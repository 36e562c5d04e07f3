/*
 * Reuses the shared reset-guide screen with this app's window styling: dark status-bar icons on
 * status_bar_color and a hidden soft keyboard that does not resize the layout. The "top" view is
 * marked as the title bar before the parent's processLogic runs.
 */
package com.obrevel.smart.view;

import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;

public class ResetGuide extends com.garrevan.garrevan.view.ResetGuide {
    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.status_bar_color)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init();

    }


    @Override
    protected void processLogic() throws Exception {
        ImmersionBar.setTitleBar(this, findViewById(R.id.top));

        super.processLogic();
    }
}
