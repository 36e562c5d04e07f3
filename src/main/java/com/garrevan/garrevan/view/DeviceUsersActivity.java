/*
 * Asks for the users of the device in the deviceId extra and shows the reply as a plain text list;
 * 2056 carries the users, 2057 an error.
 */
package com.garrevan.garrevan.view;

import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrevan.garrevan.adapter.DeviceCommands;
import com.obrevel.smart.R;
import com.zcyun.machtalk.bean.export.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of the device in the "deviceId" extra, as the cloud lists them: its host and the
 * users it is shared with.
 */
public class DeviceUsersActivity extends BaseActivity {
    private ListView userList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_device_users);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        userList = findViewById(R.id.user_list);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_device_users);
        DeviceCommands.queryDeviceUsers(getIntent().getStringExtra("deviceId"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handleMsg(Message msg) {
        if (msg.what == 2056) {
            // Each reply rebuilds the names and sets a new adapter, so the latest answer replaces
            // the last.
            List<String> names = new ArrayList<>();
            for (User user : (List<User>) msg.obj) {
                // A user with no nickname is shown by phone number.
                String name = user.getNickname() != null ? user.getNickname() : user.getTelephone();
                // Only host == 1 gets the host label, with the row formatted through
                // device_user_host; any other value shows the bare name.
                names.add(user.getHost() == 1 ? getString(R.string.device_user_host, name) : name);
            }
            userList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        } else if (msg.what == 2057) {
            showErrorMsg(msg.obj);
        }
    }
}
