/*
 * Reuses FindPwdActivity's screen logic and changes only where the form is sent and what each
 * reply does. send keeps the password hash because reply 1015 needs it to sign in. On 1015 the
 * screen records protocol agreement, starts the SDKs and logs in with the phone extra and the kept
 * hash. 1007 closes the dialog and the screen, and the listed error codes show msg.obj.
 */
package com.garrevan.garrevan.view;

import android.os.Message;

import com.garrevan.base.CloudWindowApp;
import com.garrevan.base.storage.AppPreferences;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.obrevel.smart.R;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;

/**
 * Last step of registration: sets the password of the checked phone (extras mobilePhone and
 * valCodeToken), creates the account and signs it in.
 */
public class RegFinishActivity extends FindPwdActivity {
    /**
     * Set in send and read when 1015 arrives, so send must run before that reply.
     */
    private String pwdHash;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_reg_finish);
    }

    @Override
    protected void processLogic() throws Exception {
        // The parent sets up the form first; only the title is replaced afterwards.
        super.processLogic();
        titleText.setText(R.string.title_reg_finish);
    }

    @Override
    protected void send(String phone, String pwdHash, String codeToken) {
        this.pwdHash = pwdHash;
        DeviceCommands.register(phone, pwdHash, codeToken);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case 1015:
                // Registering means the user agreed to the protocol.
                AppPreferences.putBoolean("read_and_agree_protocol", true);
                ((CloudWindowApp) getApplication()).initSdks();
                // The login runs only after initSdks above, with the phone from the mobilePhone
                // extra and the hash kept by send.
                MachtalkSDK.getMessageManager().login(new User(getIntent().getStringExtra("mobilePhone"), pwdHash), 10001);
                break;
            case 1007:
                closeDialog();
                finish();
                break;
            case 1008:
            case 1009:
            case 1010:
            case 1030:
                closeDialog();
                showErrorMsg(msg.obj);
                break;
            default:
                break;
        }
    }
}
