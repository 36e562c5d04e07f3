/*
 * Shared navigation for the add-device flow. next builds an intent by class name in the subclass's
 * own package and copies the current extras forward, so values such as deviceAddType reach every
 * later screen. openOnClick wires a view to that navigation, and onConfigured is where the status
 * screens pass their platform messages.
 */
package com.garrevan.garrevan.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.garrevan.base.core.AppManager;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.obrevel.smart.R;

/**
 * Base of the screens that add a device: each opens the next one beside it with its own extras
 * (oper_type, deviceModel, deviceAddType), and the status screens end the flow.
 */
public abstract class AddDeviceActivity extends BaseActivity {

    /**
     * An intent for the screen of that name in this screen's package, with this screen's extras.
     */
    protected Intent next(String screen) {
        Intent intent = new Intent();
        // getClass() is the running subclass, so next("ResetGuide") from AddGuideActivityNew names
        // com.garrevan.garrevan.view.ResetGuide.
        intent.setClassName(this, getClass().getPackage().getName() + "." + screen);
        intent.putExtras(getIntent());
        return intent;
    }

    protected void openOnClick(int viewId, final String screen) {
        View view = findViewById(viewId);
        // Layouts without the view are skipped, so one list of calls in setListener suits every
        // screen of the flow.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(next(screen));
                }
            });
        }
    }

    @Override
    protected void setListener() {
        openOnClick(R.id.reset_guide, "ResetGuide");
        openOnClick(R.id.host_help, "HostHelpActivity");
    }

    /**
     * 2020: the device is bound, the device list is read again and the main screen shows; 2021:
     * the reasons of the failure show.
     */
    protected void onConfigured(Message msg) {
        if (msg.what == 2020) {
            DeviceCommands.queryDeviceList();
            CommonUtils.showToast(R.string.add_device_done);
            AppManager.getInstance().finishAllExcept(MainActivity.class);
        } else if (msg.what == 2021) {
            showErrorMsg(msg.obj);
            startActivity(next("AddFailReasonActivity"));
            finish();
        }
    }
}
