/*
 * Prefills the field with the current nickname. On Done, it sends a new User holding the typed
 * nickname and the current sex through DeviceCommands.saveUser behind a saving dialog. Codes 1048
 * and 1005 close the dialog and the screen; 1006 closes the dialog and shows the error carried in
 * msg.obj.
 */
package com.garrevan.garrevan.view;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.manager.AccountManager;
import com.obrevel.smart.R;
import com.zcyun.machtalk.bean.export.User;

/**
 * Edits the nickname of the signed-in account.
 */
public class NickActivity extends BaseActivity {
    private EditText nickEdit;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_nick);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_nick);
        nickEdit = findViewById(R.id.nick_edit);
        nickEdit.setText(AccountManager.currentUser.getNickname());
        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = CommonUtils.getText(nickEdit);
                // A null from getText stops with a tip before any dialog is shown or anything is
                // sent.
                if (nick == null) {
                    CommonUtils.showToast(R.string.tip_input_nick);
                    return;
                }
                // A copy is sent: the account changes only when the cloud has saved it.
                User user = new User();
                user.setNickname(nick);
                // The sex is copied from the current account, so the sent user carries it along
                // with the new nickname.
                user.setSex(AccountManager.currentUser.getSex());
                showDialog(getString(R.string.saving));
                DeviceCommands.saveUser(user);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 1048 || msg.what == 1005) {
            closeDialog();
            finish();
        } else if (msg.what == 1006) {
            closeDialog();
            showErrorMsg(msg.obj);
        }
    }
}
