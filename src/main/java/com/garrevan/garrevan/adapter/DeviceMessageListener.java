/*
 * Receives every SDK answer as a code with a payload. For the codes it knows, it first updates the
 * app's shared state: the signed-in account, connection flag, version info, device list, upgrade
 * flags and stored messages. It then forwards the code to the screens through SafeHandler. Because
 * state is written before forwarding, a screen handling a code already sees the new values, and
 * unknown codes are forwarded untouched.
 */
package com.garrevan.garrevan.adapter;

import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.domain.VersionInfo;
import com.garrevan.base.storage.AppPreferences;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.DataManager;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.service.DeviceManager;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.manager.message.MessageListener;
import com.zcyun.machtalk.manager.message.channel.UpdateProgressMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the account, the device list, the messages and the app state up to date from the
 * platform's answers, then passes each answer on to the screens.
 */
public class DeviceMessageListener implements MessageListener {

    @Override
    public void onMessage(int what, Object obj) {
        // This is what screens receive: the incoming payload, except for 9017, where it becomes
        // the stored message id.
        Object out = obj;
        switch (what) {
            // The sign-in answer replaces the whole current user, keeps the SDK's token so that
            // isLoggedIn turns true, and saves the user.
            case 1007:
                User user = (User) obj;
                AccountManager.currentUser = user;
                AccountManager.saveToken(MachtalkSDK.getMessageManager().getToken());
                AppPreferences.saveUser(user);
                AppContext.serverConnected = true;
                break;
            case 1001:
            case 1002:
                AppContext.serverConnected = false;
                break;
            case 1003:
                // Only avatar, email and telephone are copied here, with nickname and sex
                // following in the shared branch below; these changes stay in memory and are not
                // saved to AppPreferences.
                User info = (User) obj;
                AccountManager.currentUser.setAvatar(info.getAvatar());
                AccountManager.currentUser.setEmail(info.getEmail());
                AccountManager.currentUser.setTelephone(info.getTelephone());
                // fall through: the saved fields too
            case 1005:
            case 1048:
                AccountManager.currentUser.setNickname(((User) obj).getNickname());
                AccountManager.currentUser.setSex(((User) obj).getSex());
                break;
            case 1016:
                // A changed password comes with its hash; a reset one with none.
                if (obj instanceof String) {
                    AccountManager.currentUser.setPassword((String) obj);
                    AppPreferences.saveUser(AccountManager.currentUser);
                }
                break;
            case 9023:
                AccountManager.currentUser.setTelephone((String) obj);
                // The new phone number also becomes the login name.
                AccountManager.currentUser.setLoginName((String) obj);
                AppPreferences.saveUser(AccountManager.currentUser);
                break;
            case 1033:
                AppContext.versionInfo = new VersionInfo((JSONObject) obj);
                break;
            case 2003:
                DeviceManager.getInstance().setDevices((JSONArray) obj);
                break;
            case 2005:
                DeviceManager.getInstance().update((JSONObject) obj);
                break;
            case 3003:
                DeviceManager.getInstance().remove((String) obj);
                break;
            case 9009:
                UpdateProgressMessage progress = (UpdateProgressMessage) obj;
                if (DeviceManager.getInstance().getDevice(progress.getFrom()) != null) {
                    int status = progress.getStatus();
                    // The device counts as upgrading for any status other than failed, done and 8;
                    // a progress message for a device not in the list is ignored.
                    DeviceManager.getInstance().getDevice(progress.getFrom()).setUpgrading(status != UpdateProgressMessage.STATUS_FAILED
                            && status != UpdateProgressMessage.STATUS_DONE && status != 8);
                }
                break;
            case 9017:
                // The message is stored first, so screens get its id instead of the JSON.
                out = DataManager.save((JSONObject) obj);
                break;
            default:
                break;
        }
        SafeHandler.sendMsg(what, out);
        // After the message itself is forwarded, 9018 tells screens that the unread counts
        // changed.
        if (what == 9017) {
            SafeHandler.sendMsg(9018);
        } else if (what == 1033 && AppContext.versionInfo.getForce() != 1) {
            // a forced update is shown on 1033 itself
            SafeHandler.sendMsg(9000);
        }
    }
}
