/*
 * Styles the message list screen: dark status bar icons on the status bar color, with the soft
 * keyboard hidden at start and the window not resized when it opens.
 */
package com.obrevel.smart.view;

import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;

/**
 * 信息中心
 */
public class MsgListActivity extends com.garrevan.garrevan.view.MsgListActivity {

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.status_bar_color).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init();
    }

    @Override
    protected void processLogic() throws Exception {
        // Here the title_root_layout view, not top, is fitted under the status bar before the base
        // logic runs.
        ImmersionBar.setTitleBar(this, findViewById(R.id.title_root_layout));
        super.processLogic();
    }
}
