/*
 * Fixes the screen lifecycle for every subclass. onCreate builds a handler that forwards to
 * handleMsg, then runs the setup hooks so views are bound before listeners and listeners before
 * logic. onResume publishes the screen as AppContext.currentContext, which code such as AppUpdater
 * uses when it has no Activity. Each screen owns at most one loading dialog, replaced by
 * showDialog and dismissed by closeDialog and onDestroy.
 */
package com.garrevan.garrevan.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrevan.base.core.CommonDialog;
import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DialogFactory;
import com.garrevan.base.util.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;

/**
 * Base of the app's screens. onCreate runs loadViewLayout, findViewById, initImmersionBar,
 * setListener and processLogic in that order; the platform's messages reach handleMsg.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static String TAG = "BaseActivity";
    protected ImmersionBar mImmersionBar;
    protected TextView titleText;
    private CommonDialog dialog;
    private SafeHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the hooks, so it is in place by the time processLogic sends its first
        // command.
        handler = new SafeHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleMsg(msg);
                return true;
            }
        });
        loadViewLayout();
        findViewById();
        initImmersionBar();
        setListener();
        // A failure in processLogic is logged with the screen's class name, and the screen stays
        // open with whatever was set up so far.
        try {
            processLogic();
        } catch (Exception e) {
            Logger.error(TAG, getClass().getSimpleName() + " processLogic: " + e);
        }
    }

    protected abstract void loadViewLayout();

    /**
     * Looks up the title and makes the back arrow close the screen.
     */
    protected void findViewById() {
        // Null when the layout has no R.id.title; a subclass calling titleText.setText then fails
        // inside processLogic, where the error is only logged.
        titleText = findViewById(R.id.title);
        View back = findViewById(R.id.back_img);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(v);
                }
            });
        }
    }

    protected void initImmersionBar() {
    }

    protected void setListener() {
    }

    protected void processLogic() throws Exception {
    }

    protected void handleMsg(Message msg) {
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.currentContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the handler and any loading dialog together with the screen.
        handler.removeSelf(handler);
        closeDialog();
    }

    protected void showDialog(String msg) {
        showDialog(msg, 0, true);
    }

    /**
     * Shows the screen's one loading dialog; with a timeout it closes by itself after that many
     * seconds.
     */
    public void showDialog(String msg, int timeoutSeconds, boolean cancelable) {
        // Closing first keeps a single dialog, so a second call replaces the first rather than
        // stacking on it.
        closeDialog();
        dialog = DialogFactory.createLoadingDialog(this);
        dialog.setTitle(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
        // A zero or negative timeout leaves the dialog open until closeDialog runs, or until it is
        // cancelled when cancelable.
        if (timeoutSeconds > 0) {
            dialog.startTimeout(timeoutSeconds, null);
        }
    }

    public CommonDialog getDialog() {
        return dialog;
    }

    protected void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes repeated calls do nothing, including the one in onDestroy.
            dialog = null;
        }
    }

    /**
     * Shows a platform message: its text, or for an error code the text of the error table.
     */
    protected void showErrorMsg(Object obj) {
        // Anything other than a String or an Integer, null included, shows nothing.
        if (obj instanceof String) {
            CommonUtils.showMessage((String) obj);
        } else if (obj instanceof Integer) {
            CommonUtils.showMessage(CommonUtils.getErrorMessage((Integer) obj));
        }
    }
}
