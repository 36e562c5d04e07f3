/*
 * Shows the current phone number passed in the mobilePhone extra. Tapping the change button opens
 * the register page in change-phone mode. The screen closes on the back button or when handleMsg
 * receives message 9023.
 */
package com.obrevel.smart.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.obrevel.smart.view.tools.MTextView;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.view.BaseActivity;

public class ChangePhoneActivity extends BaseActivity implements
        View.OnClickListener {

    private View backImg;
    private View changeBtn;
    private TextView titleText;
    private View titleBar;
    private TextView currentPhoneText;
    private MTextView changeTipText;

    @Override
    protected void findViewById() {
        backImg = findViewById(R.id.back_img);
        changeBtn = findViewById(R.id.change_btn);
        titleText = findViewById(R.id.title);
        titleBar = findViewById(R.id.top);
        currentPhoneText = findViewById(R.id.tv_current_phone);
        changeTipText = findViewById(R.id.mtv_change_tip);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Message 9023 is the only one acted on, and it closes this screen.
            case 9023:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.status_bar_color).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_change_phone1);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.change_btn:
                // The register page is shared. Setting oper_type to
                // RegisterActivity.OPER_CHANGE_PHONE selects its change-phone flow. This screen
                // stays open underneath, unlike the password-reset path in LoginActivity, which
                // finishes.
                intent = PageRouter.getIntent("app_register");
                intent.putExtra("oper_type", RegisterActivity.OPER_CHANGE_PHONE);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void processLogic() throws Exception {
        // Offsets the top bar by the status bar height so the title sits below the status bar.
        ImmersionBar.setTitleBar(this, titleBar);
        titleText.setText(R.string.change_phone);
        // The number comes from the launching intent and is passed as the single format argument
        // of the current_phone_num string.
        String current = getIntent().getStringExtra("mobilePhone");
        currentPhoneText.setText(getString(R.string.current_phone_num, current));
        changeTipText.setMText(getString(R.string.chang_phone_hint));
    }

    @Override
    protected void setListener() {
        backImg.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
    }

}
