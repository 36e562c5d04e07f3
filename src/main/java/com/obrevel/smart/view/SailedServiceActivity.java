/*
 * Shows the after-sales service menu with three entries: a common-problems web page, a feedback
 * screen and the phone hotline. setListener wires the three entries to onClick, which tells them
 * apart by view id and starts the matching screen. The window styling matches the app's other
 * screens.
 */
package com.obrevel.smart.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.view.BaseActivity;

public class SailedServiceActivity extends BaseActivity implements View.OnClickListener{

    private View topBar;
    private TextView titleView;
    private View backImg;
    private View commonProblemLayout;
    private View feedbackLayout;
    private View sailOnlineLayout;

    @Override
    protected void findViewById() {
        topBar = findViewById(R.id.top);
        titleView = findViewById(R.id.title);
        backImg = findViewById(R.id.back_img);
        commonProblemLayout = findViewById(R.id.common_problem_layout);
        feedbackLayout = findViewById(R.id.feedback_layout);
        sailOnlineLayout = findViewById(R.id.sail_online_layout);
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.status_bar_color)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_me_sailed);
    }

    @Override
    public void onClick(View v) {
        // Opens the "app_web" route with the page url and title taken from string resources.
        if(v.getId() == R.id.common_problem_layout){
            Intent intent = PageRouter.getIntent("app_web");
            intent.putExtra("url", getString(R.string.url_question));
            intent.putExtra("title", getString(R.string.common_problem));
            startActivity(intent);
        } else if(v.getId() == R.id.feedback_layout){
            // Users who are not logged in are sent to the login route instead of feedback.
            if (AccountManager.isLoggedIn()) {
                startActivity(PageRouter.getIntent("app_feedback"));
            } else {
                startActivity(PageRouter.getIntent("app_login"));
            }
        } else if(v.getId() == R.id.sail_online_layout){
            //调用系统拨打电话界面
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.service_hotline_num))));
        }
    }

    @Override
    protected void processLogic() {
        ImmersionBar.setTitleBar(this, topBar);
        // The title is set in code because the shared layout's title view is reused across
        // screens.
        titleView.setText(R.string.sailed_service);
    }

    @Override
    protected void setListener() {
        commonProblemLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        sailOnlineLayout.setOnClickListener(this);
    }
}
