/*
 * Applies the app's status bar styling to the shared registration-finish screen and aligns its
 * title bar with the background before the parent logic runs.
 */
package com.obrevel.smart.view;

import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;

public class RegFinishActivity extends com.garrevan.garrevan.view.RegFinishActivity {

	@Override
	protected void initImmersionBar() {
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar
				.statusBarDarkFont(true)
				.statusBarColor(R.color.status_bar_color)
				.keyboardEnable(true,
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
				.init();
	}

	@Override
	protected void processLogic() throws Exception {
		// 设置标题栏颜色跟整个背景颜色一致
		ImmersionBar.setTitleBar(this, findViewById(R.id.top));
		// The title bar adjustment runs before the parent logic.
		super.processLogic();
	}
}
