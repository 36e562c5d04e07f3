/*
 * Shows a QR code built from a share key for the device named by the "deviceId" extra.
 * processLogic sends the first request and shows a loading state. handleMsg turns the reply into a
 * QR image or a failure view, and a tap on the failure view sends the request again. The flags
 * loading, codeReady and retrying are shared by these methods and decide what updateViewState
 * shows. A 9017 message reporting that this device was unbound or reset closes the screen.
 */
package com.obrevel.smart.view;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.bertsir.zbar.utils.QRUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.garrevan.base.domain.Device;
import com.garrevan.base.domain.Msg;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DataManager;
import com.garrevan.base.util.Logger;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.manager.DeviceIconLoader;
import com.garrevan.garrevan.manager.LoadingAnimator;
import com.garrevan.garrevan.service.DeviceManager;
import com.garrevan.garrevan.view.BaseActivity;

import org.json.JSONObject;

public class ShareDeviceActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = ShareDeviceActivity.class
            .getSimpleName();

    private TextView deviceName;
    private TextView codeTime;
    private ImageView deviceIcon;
    private ImageView codeImage;
    private TextView loadFailTitle;
    private View loadFail;
    private View loadingProgress;
    private View exceptionLayout;
    private TextView tipCodeUse;
    private TextView titleView;
    private View topBar;

    private Device device;
    /**
     * True while a share-key request is outstanding; updateViewState shows the spinner only in
     * that case.
     */
    private boolean loading = false;
    /**
     * True once a QR image is shown; it switches the screen from the exception layout to the code.
     */
    private boolean codeReady = false;
    /**
     * False for the first request and true after a user retry, so a 2016 failure message pops up
     * only for retries.
     */
    private boolean retrying = false;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void findViewById() {
        deviceName = findViewById(R.id.device_name);
        codeTime = findViewById(R.id.code_time);
        deviceIcon = findViewById(R.id.icon_device);
        codeImage = findViewById(R.id.code);
        loadFail = findViewById(R.id.loading_fail);
        loadingProgress = findViewById(R.id.loading_progress);
        exceptionLayout = findViewById(R.id.exception_layout);
        loadFailTitle = findViewById(R.id.tv_loading_fail_title);
        tipCodeUse = findViewById(R.id.tv_tip_code_use);
        titleView = findViewById(R.id.title);
        topBar = findViewById(R.id.top);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
        // The payload is a JSONObject whose "sk" string is drawn as a 250 dp square QR image,
        // converted to pixels first.
        case 2015:
            loading = false;
            JSONObject json = (JSONObject) msg.obj;
            String sk = json.optString("sk");
            if (!TextUtils.isEmpty(sk)) {
                int size = CommonUtils.dip2px(this, 250);
                codeImage.setImageBitmap(QRUtils.getInstance()
                        .createQRCode(sk, size, size));
                codeReady = true;
                // Stamps the time the code was generated, as a device-local "yyyy-MM-dd HH:mm"
                // string.
                codeTime.setText(CommonUtils.formatDate(System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm"));
                updateViewState();
            }
            break;

        case 2016:
            codeReady = false;
            loading = false;
            if (retrying) {
                CommonUtils.showMessage((String) msg.obj);
            }
            updateViewState();
            break;

        // The String payload is looked up through DataManager.getMsg. Only a message for this same
        // device whose official id is "unbind" or "reset" closes the screen.
        case 9017:
            if (msg.obj instanceof String) {
                Msg message = DataManager.getMsg((String) msg.obj);
                if (device != null && message != null
                        && device.getDeviceId().equals(message.getDeviceId())) {
                    String method = message.getOfficialId();
                    if ("unbind".equals(method) || "reset".equals(method)) {
                        Logger.info(LOG_TAG, "device has been deleted, finish");
                        finish();
                    }
                }
            }
            break;
        }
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
        setContentView(R.layout.activity_share_device);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.loading_fail:
            codeReady = false;
            // Without a known device nothing is sent, loading stays false, and updateViewState
            // shows the failure view again.
            if (device != null) {
                retrying = true;
                DeviceCommands.requestShareKey(device
                        .getDeviceId());
                this.loading = true;
            }
            updateViewState();
            break;
        default:
            break;
        }
    }

    @Override
    protected void processLogic() throws Exception {
        ImmersionBar.setTitleBar(this, topBar);
        titleView.setText(R.string.share_device);
        String did = getIntent().getStringExtra("deviceId");
        // The request below still goes out when the device is not found; only the name and icon
        // need the Device object.
        device = DeviceManager.getInstance().getDevice(did);

        retrying = false;
        DeviceCommands.requestShareKey(did);
        if (device != null) {
            deviceName.setText(device.getName());
            Drawable bg = DeviceIconLoader.getIconDrawable(device.getIcon(), false);
            if (bg != null) {
                deviceIcon.setBackground(bg);
            }
        }
        loading = true;
        loadFailTitle.setText(R.string.title_get_code_error);
        updateViewState();

        String tip = getString(R.string.tip_code_use);
        // Colours two characters red, starting where the txt_scan text first appears inside
        // tip_code_use.
        int start = tip.indexOf(getString(R.string.txt_scan));
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.theme_color_red));
        builder.setSpan(redSpan, start, start + 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipCodeUse.setText(builder);
    }

    @Override
    protected void setListener() {
        loadFail.setOnClickListener(this);
    }

    /**
     * Always stops the animator first, so it is never left running or started twice. For example,
     * codeReady false with loading true shows the spinner and the exception layout and hides the
     * failure view and the QR image.
     */
    private void updateViewState() {
        LoadingAnimator.stop(loadingProgress);
        if (!codeReady) {
            if (loading) {
                LoadingAnimator.start(loadingProgress);
                loadingProgress.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
            } else {
                loadingProgress.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }

            exceptionLayout.setVisibility(View.VISIBLE);
            codeImage.setVisibility(View.GONE);
        } else {
            exceptionLayout.setVisibility(View.GONE);
            codeImage.setVisibility(View.VISIBLE);
        }
    }
}
