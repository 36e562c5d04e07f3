/*
 * Reads the old and new passwords, hashes both and sends them through
 * DeviceCommands.modifyPassword behind a saving dialog. The result arrives as a message. On 1016
 * the screen closes the dialog, shows the saved tip and finishes; on 1017 it closes the dialog and
 * shows the error carried in msg.obj.
 */
package com.garrevan.garrevan.view;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.obrevel.smart.R;

/**
 * Changes the password of the signed-in account: the old one, then the new one.
 */
public class ModifyPwdActivity extends BaseActivity {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_modify_pwd);
        oldPwdEdit = findViewById(R.id.old_pwd_edit);
        newPwdEdit = findViewById(R.id.pwd_edit);
        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen's rule, as in FindPwdActivity
                String oldPwd = CommonUtils.filterInput(CommonUtils.getTextString(oldPwdEdit), 1);
                String newPwd = CommonUtils.filterInput(CommonUtils.getTextString(newPwdEdit), 1);
                // If either field is empty after filtering, the screen stops with a tip before any
                // dialog is shown or anything is sent.
                if (oldPwd.isEmpty() || newPwd.isEmpty()) {
                    CommonUtils.showToast(R.string.tip_input_pwd);
                    return;
                }
                showDialog(getString(R.string.saving));
                // Only the two hashes leave the screen, each made by CommonUtils.hash with the
                // same argument 32.
                DeviceCommands.modifyPassword(CommonUtils.hash(oldPwd, 32), CommonUtils.hash(newPwd, 32));
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 1016) {
            // The dialog opened on send is closed on both outcomes, success and error.
            closeDialog();
            CommonUtils.showToast(R.string.tip_pwd_saved);
            finish();
        } else if (msg.what == 1017) {
            closeDialog();
            showErrorMsg(msg.obj);
        }
    }
}
