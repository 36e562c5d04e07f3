/*
 * Runs the About screen. It shows the app version and a QR code built from a configured URL, and
 * has a hidden gesture that uploads the current user's log file. Three taps on the version text
 * open a confirm dialog. Confirming checks the network, shows a progress dialog and runs
 * sendAppLog on a new thread. The progress dialog is closed on the UI thread when no log file
 * exists, or in handleMsg on message 9046 or 9047.
 */
package com.obrevel.smart.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.garrevan.base.core.CommonDialog;
import com.garrevan.base.define.DefineConstants;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DialogFactory;
import com.garrevan.base.util.Logger;
import com.garrevan.base.util.NetworkUtil;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.view.BaseActivity;

import java.io.File;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private View backImg;
    private TextView versionText;
    private TextView codeImg;
    private TextView titleText;
    private View titleBar;
    private Bitmap qrBitmap;
    private String qrUrl;

    /**
     * Taps counted in the current window; firstClickTime marks the first tap of that window.
     */
    private int clickCount = 0;
    private long firstClickTime;

    // Three clicks within two seconds open the send-log dialog
    private void onVersionClicked() {
        clickCount++;
        if (clickCount == 1) {
            firstClickTime = System.currentTimeMillis();
        }
        // The window is judged on the third tap, and the count is reset either way. Example: taps
        // at 0, 800 and 1500 ms give 1500 - 0 = 1500 <= 2000, so the dialog opens. A third tap at
        // 2500 ms opens nothing, and the next tap starts a new window.
        if (clickCount > 2) {
            if (System.currentTimeMillis() - firstClickTime <= 2000) {
                firstClickTime = 0;
                showSendLogDialog();
            }
            clickCount = 0;
        }
    }

    private CommonDialog logDialog;

    private void showSendLogDialog() {
        // A dialog that is still showing is closed before the field is replaced, so repeated
        // triple taps leave only one dialog on screen.
        if (logDialog != null && logDialog.isShowing()) {
            logDialog.dismiss();
        }
        logDialog = DialogFactory.createDialog(AboutActivity.this, DialogFactory.TYPE_CONFIRM);
        logDialog.setTitle(getString(R.string.send_app_log_or_not));
        logDialog.setContent(getString(R.string.send_app_log_tip));
        logDialog.setConfirmButton(null, new CommonDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                // Without a network the upload never starts and no progress dialog is shown.
                if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
                    CommonUtils.showToast(R.string.tip_network_unavailable);
                    return;
                }
                showDialog(getString(R.string.operating));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendAppLog();
                    }
                }).start();
            }
        });
        logDialog.show();
    }

    protected void sendAppLog() {
        File file = Logger.getLogFile(AccountManager.currentUser.getLoginName());
        if (file != null) {

            // The file is processed with the app key before it is sent. Here the send result is
            // only logged, and on this branch the progress dialog is left for handleMsg to close.
            DeviceCommands.processLogFile(file, DefineConstants.APP_KEY);
            boolean res = Logger.sendLogFile(file);
            Logger.info(BaseActivity.TAG, "日志发送 ： " + res);
        } else {
            // This runs on the worker thread, so closing the dialog and showing the failure toast
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    CommonUtils.showToast(getString(R.string.log_send_fail));
                }
            });
        }
    }

    @Override
    protected void findViewById() {
        backImg = findViewById(R.id.back_img);
        versionText = findViewById(R.id.about_version_txt);
        codeImg = findViewById(R.id.about_code_img);
        titleText = findViewById(R.id.title);
        titleBar = findViewById(R.id.top);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Both codes close the progress dialog. 9047 shows the String carried in msg.obj, and
            // 9046 shows a fixed success text.
            case 9047:
                closeDialog();
                CommonUtils.showToast((String) msg.obj);
                break;
            case 9046:
                closeDialog();
                CommonUtils.showToast(R.string.log_send_success);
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
        setContentView(R.layout.activity_about);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.about_version_txt:
                onVersionClicked();
                break;
            default:
                break;
        }
    }


    @Override
    protected void processLogic() throws Exception {
        ImmersionBar.setTitleBar(this, titleBar);
        titleText.setText(R.string.me_about_activity);
        String versionName = CommonUtils.getVersionName(AboutActivity.this);
        versionText.setText(getResources().getString(R.string.me_version)
                + versionName);

        // An empty URL skips the QR code, so codeImg gets no top drawable.
        qrUrl = DefineConstants.QR_CODE_URL;
        if (!TextUtils.isEmpty(qrUrl)) {
            int size = CommonUtils.dip2px(this, 200);
            // The current time in milliseconds is appended as a query, so each visit encodes a
            // different string: for a URL u the content is u?<millis>. The bitmap is square, 200
            // dp converted to pixels per side.
            qrBitmap = cn.bertsir.zbar.utils.QRUtils.getInstance().createQRCode(qrUrl + "?" + System.currentTimeMillis(),
                    size, size);
            codeImg.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), qrBitmap), null, null);
            codeImg.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
        }
    }

    @Override
    protected void setListener() {
        backImg.setOnClickListener(this);
        versionText.setOnClickListener(this);
    }
}
