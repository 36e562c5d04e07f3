/*
 * Takes a new password, filters it and hashes it with CommonUtils.hash. send then passes the hash
 * on with the phone and the code token from the extras. The loading dialog stays until 1016 or
 * 1017 arrives. 1016 opens the routed login page and closes this screen; 1017 shows the error and
 * leaves the screen open for another try.
 */
package com.garrevan.garrevan.view;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.adapter.PageRouter;
import com.obrevel.smart.R;

/**
 * Sets a new password for the checked phone (extras mobilePhone and valCodeToken), then opens
 * the login screen.
 */
public class FindPwdActivity extends BaseActivity {
    private EditText pwdEdit;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_find_pwd);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_find_pwd);
        pwdEdit = findViewById(R.id.pwd_edit);
        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen's rule, so that the saved password can be typed there
                String pwd = CommonUtils.filterInput(CommonUtils.getTextString(pwdEdit), 1);
                // Input that the filter leaves empty is refused too, not only an empty field.
                if (pwd.isEmpty()) {
                    CommonUtils.showToast(R.string.tip_input_pwd);
                    return;
                }
                showDialog(getString(R.string.saving));
                // Only the hash is passed on; the plain password goes no further than this method.
                send(getIntent().getStringExtra("mobilePhone"), CommonUtils.hash(pwd, 32),
                        getIntent().getStringExtra("valCodeToken"));
            }
        });
    }

    /**
     * Protected so a subclass can send the same three values through another command.
     */
    protected void send(String phone, String pwdHash, String codeToken) {
        DeviceCommands.resetPassword(phone, pwdHash, codeToken);
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 1016) {
            closeDialog();
            CommonUtils.showToast(R.string.tip_pwd_saved);
            startActivity(PageRouter.getIntent("app_login"));
            finish();
        } else if (msg.what == 1017) {
            closeDialog();
            showErrorMsg(msg.obj);
        }
    }
}
