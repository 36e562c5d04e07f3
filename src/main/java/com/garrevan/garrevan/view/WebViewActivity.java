/*
 * Loads either a given URL or a device's local panel into a WebView with JavaScript and file
 * access turned on. Back, whether from the title bar or the system key, first walks the page
 * history and closes the screen only at its start.
 */
package com.garrevan.garrevan.view;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrevan.base.define.Constant;
import com.garrevan.base.domain.Device;
import com.garrevan.garrevan.service.DeviceManager;
import com.obrevel.smart.R;

/**
 * A web page (extras url and title), or with a deviceId extra the device's web panel: index.html
 * of its model's folder in the unpacked product package, titled with the device's name. Back goes
 * back through the page history, then closes.
 */
public class WebViewActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void processLogic() throws Exception {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // A plain WebViewClient keeps link loads inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        String deviceId = getIntent().getStringExtra("deviceId");
        if (deviceId == null) {
            titleText.setText(getIntent().getStringExtra("title"));
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else {
            // The device must be known to DeviceManager, because its name and path are used
            // without a null check.
            Device device = DeviceManager.getInstance().getDevice(deviceId);
            titleText.setText(device.getName());
            webView.loadUrl("file://" + Constant.appDir + "/" + device.getPath() + "/index.html");
        }
    }

    @Override
    public void back(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same history logic as the title bar button.
        back(null);
    }
}
