/*
 * Extends the parent feedback screen. It hides the btn_fun_text view, and adds a submit button
 * that is enabled only while both the contact and feedback fields hold text. Clicks on that button
 * go to submit().
 */
package com.obrevel.smart.view;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.garrevan.base.util.CommonUtils;

public class Feedback extends com.garrevan.garrevan.view.Feedback {

    private TextView submitBtn;

    @Override
    protected void processLogic() throws Exception {
        ImmersionBar.setTitleBar(this, findViewById(R.id.top));
        super.processLogic();
        // These views are looked up after super.processLogic() runs, and submitBtn stays null
        // until then.
        findViewById(R.id.btn_fun_text).setVisibility(View.GONE);
        submitBtn = findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        findViewById(R.id.model_edit).setOnClickListener(this);

    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.status_bar_color).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read on every text change, whichever one changed; if either is empty,
        // submit is disabled.
        if (TextUtils.isEmpty(CommonUtils.getTextString(findViewById(R.id.contact_edit)))
                || TextUtils.isEmpty(CommonUtils.getTextString(findViewById(R.id.feedback_edit)))) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only submit_btn is handled here; every other view's click goes to the parent.
        if (v.getId() == R.id.submit_btn) {
            submit();
        } else super.onClick(v);
    }
}
