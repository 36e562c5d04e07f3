package com.zcyun.machtalk.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.Category;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.manager.message.MessageListener;
import com.zcyun.machtalk.manager.message.channel.UpdateProgressMessage;
import com.zcyun.machtalk.server.CloudServer;
import com.zcyun.machtalk.util.EnumData;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device-cloud SDK's message manager. It takes the app's commands, has the
 * in-process CloudServer compute the answers, and hands each answer to the listeners
 * asynchronously on the main looper as (message code, object).
 */
public class MessageManager {

    private interface Request {
        Object run() throws CloudServer.Failure;
    }

    private final CloudServer server;
    private final List<MessageListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String token;

    public MessageManager(CloudServer server) {
        this.server = server;
    }

    public CloudServer getServer() {
        return server;
    }

    /**
     * The platform's product categories: a tree whose leaves are device models.
     */
    public Category getCategoryTree() {
        return new Category(server.categories());
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    private void answer(final int what, final Object obj) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : new ArrayList<>(listeners)) {
                    listener.onMessage(what, obj);
                }
            }
        });
    }

    /**
     * Answers ok with the request's result, or failed with the failure's text. A session the
     * server no longer knows is answered 1002 whatever the request.
     */
    private void send(String name, int ok, int failed, Request request) {
        MachtalkSDK.log(name);
        try {
            answer(ok, request.run());
        } catch (CloudServer.Failure failure) {
            if (failure.code == 1002 && token != null) {
                token = null;
                answer(1002, failure.getMessage());
            } else {
                answer(failed, failure.getMessage());
            }
        }
        deliverMessages();
    }

    private void deliverMessages() {
        if (token != null) {
            for (JSONObject message : server.takeMessages(token)) {
                answer(9017, message);
            }
        }
    }

    /**
     * 1007 with the account, or 1008 (no such user), 1009 (wrong password), 1010 (other).
     */
    public void login(User user, int loginType) {
        MachtalkSDK.log("login " + loginType);
        try {
            token = server.login(user.getLoginName(), user.getPassword());
            User account = server.user(token);
            account.setLoginName(user.getLoginName());
            account.setPassword(user.getPassword());
            answer(1007, account);
        } catch (CloudServer.Failure failure) {
            answer(failure.code, failure.getMessage());
        }
        deliverMessages();
    }

    public String getToken() {
        return token;
    }

    public boolean isServerConnected() {
        return token != null;
    }

    /**
     * Ends the session, if any, and answers 1001: disconnected.
     */
    public void disconnectAllConnections() {
        if (token != null) {
            server.logout(token);
            token = null;
        }
        answer(1001, null);
    }

    public void queryAllDevStatus() {
        queryDeviceList();
    }

    public void checkUser(final String phone, EnumData.UserType type) {
        MachtalkSDK.log("checkUser");
        try {
            if (server.isRegistered(phone)) {
                answer(1014, server.errorText(1014));
            } else {
                answer(1013, null);
            }
        } catch (CloudServer.Failure failure) {
            answer(1014, failure.code);
        }
    }

    public void getValCode(final String phone, EnumData.UserType userType, final EnumData.ValCodeType type) {
        send("getValCode", 1028, 1027, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.sendCode(phone, type);
                return null;
            }
        });
    }

    public void checkValCode(final String phone, final String code, EnumData.UserType userType,
                             final EnumData.ValCodeType type) {
        send("checkValCode", 1029, 1030, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                return server.checkCode(phone, code, type);
            }
        });
    }

    /**
     * 1015 when the account exists, then 1019: the login screen may close.
     */
    public void register(final String phone, final String passwordHash, final String codeToken) {
        send("register", 1015, 1030, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.register(phone, passwordHash, codeToken);
                answer(1019, null);
                return phone;
            }
        });
    }

    public void resetPassword(final String phone, final String passwordHash, final String codeToken) {
        send("resetPassword", 1016, 1017, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.resetPassword(phone, passwordHash, codeToken);
                return null;
            }
        });
    }

    public void modifyPassword(final String oldHash, final String newHash) {
        send("modifyPassword", 1016, 1017, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.modifyPassword(token, oldHash, newHash);
                return newHash;
            }
        });
    }

    public void changePhone(final String phone, final String code) {
        send("changePhone", 9023, 1030, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.changePhone(token, phone, code);
                return phone;
            }
        });
    }

    public void fetchUserInfo() {
        send("fetchUserInfo", 1003, 1004, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                return server.user(token);
            }
        });
    }

    public void saveUser(final User user) {
        MachtalkSDK.log("saveUser");
        try {
            answer(server.saveUser(token, user), user);
        } catch (CloudServer.Failure failure) {
            answer(failure.code == 1002 ? 1002 : 1006, failure.getMessage());
        }
    }

    public void uploadAvatar(final String fileName, final String base64) {
        send("uploadAvatar", 9025, 9026, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.uploadAvatar(token, fileName, Base64.decode(base64, Base64.DEFAULT));
                return null;
            }
        });
    }

    public void logoff() {
        send("logoff", 1050, 1051, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.logoff(token);
                token = null;
                return null;
            }
        });
    }

    public void submitFeedback(final String contact, final String text, final String model) {
        send("feedback", 1034, 1035, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.feedback(token, contact, text, model);
                return null;
            }
        });
    }

    public void uploadLog(final File file) {
        send("uploadLog", 9046, 9047, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                try {
                    server.uploadLog(token, file.getName(), Files.readAllBytes(file.toPath()));
                } catch (IOException e) {
                    server.uploadLog(token, file.getName(), null);
                }
                return null;
            }
        });
    }

    public void queryAppVersion(String appType) {
        answer(1033, server.appVersion());
    }

    public void queryDeviceList() {
        send("queryDeviceList", 2003, 2008, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                return server.deviceList(token);
            }
        });
    }

    public void refreshDevice(final String deviceId) {
        send("refreshDevice", 2005, 2008, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                return server.device(token, deviceId);
            }
        });
    }

    public void renameDevice(final String deviceId, final String name) {
        send("renameDevice", 2005, 2012, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                return server.rename(token, deviceId, name);
            }
        });
    }

    public void queryDeviceUsers(final String deviceId) {
        send("queryDeviceUsers", 2056, 2057, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                return server.deviceUsers(token, deviceId);
            }
        });
    }

    public void unbindDevice(final String deviceId) {
        send("unbindDevice", 3003, 3004, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.unbind(token, deviceId);
                return deviceId;
            }
        });
    }

    /**
     * The host leaves the device to newHost, one of the users it is shared with.
     */
    public void unbindAndTransferHost(final String deviceId, EnumData.UnbindType type, final String newHost) {
        send("transferHost", 3003, 3004, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.transferHost(token, deviceId, newHost);
                return deviceId;
            }
        });
    }

    public void uploadDeviceOrder(final JSONObject order) {
        send("uploadDeviceOrder", 3028, 3029, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                server.order(token, order);
                return null;
            }
        });
    }

    public void requestShareKey(final String deviceId) {
        send("requestShareKey", 2015, 2016, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                JSONObject json = new JSONObject();
                try {
                    json.put("sk", server.shareKey(token, deviceId));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                return json;
            }
        });
    }

    /**
     * The device downloads and installs its model's latest firmware: progress every 200 ms as
     * 9009 (status 2), then 7 when done or 4 when it fails.
     */
    public void upgradeFirmware(final String deviceId) {
        MachtalkSDK.log("upgradeFirmware");
        for (int step = 0; step <= 4; step++) {
            final int progress = step * 25;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int status = UpdateProgressMessage.STATUS_DOWNLOADING;
                    if (progress == 100) {
                        try {
                            server.finishUpgrade(token, deviceId);
                            status = UpdateProgressMessage.STATUS_DONE;
                        } catch (CloudServer.Failure failure) {
                            status = UpdateProgressMessage.STATUS_FAILED;
                        }
                    }
                    answer(9009, new UpdateProgressMessage(deviceId, status, progress));
                }
            }, 200L * step);
        }
    }

    /**
     * Wi-Fi smart config or AP mode: answers 2020 with the bound device id, or 2021.
     */
    public void configureWifi(final String ssid, final String password, final String model) {
        send("configureWifi", 2020, 2021, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                return server.configureWifi(token, ssid, password, model);
            }
        });
    }

    /**
     * Answers 2024 with the Bluetooth devices of the model around the phone.
     */
    public void scanBle(String model) {
        answer(2024, server.scanBle(model));
    }

    public void bindBle(final String mac) {
        send("bindBle", 2020, 2021, new Request() {
            @Override
            public Object run() throws CloudServer.Failure {
                return server.bindBle(token, mac);
            }
        });
    }
}
