package com.zcyun.machtalk.server;

import com.zcyun.machtalk.bean.export.Category;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.util.EnumData;
import com.zcyun.machtalk.util.export.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * In-process stand-in of the device-cloud platform server and of the devices around the phone.
 * Its state starts from the seed data in stubs/cloud (cloud.json and the product folders); every
 * answer is computed from that state and the request. A failure carries the platform's error code
 * and the text of its error table.
 */
public class CloudServer {

    public static class Failure extends Exception {
        public final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final JSONObject seed;
    private final List<JSONObject> accounts = new ArrayList<>();
    private final List<JSONObject> devices = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, String> codeTokens = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> shareKeys = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public CloudServer() {
        try {
            seed = new JSONObject(new String(resource("cloud.json"), "UTF-8"));
            addAll(accounts, seed.getJSONArray("accounts"));
            addAll(devices, seed.getJSONArray("devices"));
            addAll(messages, seed.getJSONArray("messages"));
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("stand-in cloud seed unreadable", e);
        }
    }

    /**
     * The stand-in of an SMS: the last verification code sent to a phone.
     */
    public String lastCode(String phone) {
        return outbox.get(phone);
    }

    public String errorText(int code) {
        return seed.optJSONObject("errors").optString(String.valueOf(code), "Error " + code);
    }

    private Failure fail(int code) {
        return new Failure(code, errorText(code));
    }

    // ---------------------------------------------------------------- accounts

    public String login(String loginName, String passwordHash) throws Failure {
        if (loginName == null || loginName.isEmpty() || passwordHash == null) {
            throw fail(1010);
        }
        JSONObject account = accountByPhone(loginName);
        if (account == null) {
            throw fail(1008);
        }
        if (!passwordHash.equalsIgnoreCase(account.optString("password"))) {
            throw fail(1009);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.optString("uid"));
        return token;
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    /**
     * 1014 for a registered phone; a malformed number fails with the error code 20001.
     */
    public boolean isRegistered(String phone) throws Failure {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw fail(20001);
        }
        return accountByPhone(phone) != null;
    }

    public void sendCode(String phone, EnumData.ValCodeType type) throws Failure {
        boolean registered = isRegistered(phone);
        if (registered != (type == EnumData.ValCodeType.VALCODE_RESET_PASSWORD)) {
            throw fail(registered ? 1014 : 1013);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone + type, code);
        outbox.put(phone, code);
    }

    public String checkCode(String phone, String code, EnumData.ValCodeType type) throws Failure {
        takeCode(phone, code, type);
        String token = UUID.randomUUID().toString();
        codeTokens.put(token, phone + type);
        return token;
    }

    private void takeCode(String phone, String code, EnumData.ValCodeType type) throws Failure {
        if (code == null || !code.equals(codes.get(phone + type))) {
            throw fail(1030);
        }
        codes.remove(phone + type);
    }

    private void takeCodeToken(String token, String phone, EnumData.ValCodeType type) throws Failure {
        if (token == null || !(phone + type).equals(codeTokens.remove(token))) {
            throw fail(1030);
        }
    }

    public void register(String phone, String passwordHash, String codeToken) throws Failure {
        takeCodeToken(codeToken, phone, EnumData.ValCodeType.VALCODE_REGIST);
        if (accountByPhone(phone) != null) {
            throw fail(1014);
        }
        JSONObject account = new JSONObject();
        put(account, "uid", "u" + phone);
        put(account, "phone", phone);
        put(account, "password", passwordHash);
        accounts.add(account);
    }

    public void resetPassword(String phone, String passwordHash, String codeToken) throws Failure {
        takeCodeToken(codeToken, phone, EnumData.ValCodeType.VALCODE_RESET_PASSWORD);
        JSONObject account = accountByPhone(phone);
        put(account, "password", passwordHash);
        // Every session of the account ends with its old password.
        sessions.values().removeIf(uid -> uid.equals(account.optString("uid")));
    }

    public void modifyPassword(String token, String oldHash, String newHash) throws Failure {
        JSONObject account = account(token);
        if (oldHash == null || !oldHash.equalsIgnoreCase(account.optString("password"))) {
            throw fail(1017);
        }
        put(account, "password", newHash);
    }

    public void changePhone(String token, String phone, String code) throws Failure {
        JSONObject account = account(token);
        takeCode(phone, code, EnumData.ValCodeType.VALCODE_CHANGE_PHONE);
        if (accountByPhone(phone) != null) {
            throw fail(1014);
        }
        put(account, "phone", phone);
    }

    public User user(String token) throws Failure {
        return toUser(account(token), null);
    }

    /**
     * Returns 1048 when the nickname changed, 1005 for any other change.
     */
    public int saveUser(String token, User user) throws Failure {
        JSONObject account = account(token);
        if (user.getSex() != null && !user.getSex().matches("[012]")) {
            throw fail(1006);
        }
        boolean nickChanged = user.getNickname() != null && !user.getNickname().equals(account.optString("nickname"));
        put(account, "nickname", user.getNickname());
        put(account, "sex", user.getSex());
        return nickChanged ? 1048 : 1005;
    }

    public void uploadAvatar(String token, String fileName, byte[] data) throws Failure {
        JSONObject account = account(token);
        if (data == null || data.length == 0) {
            throw fail(9026);
        }
        String name = "files/" + account.optString("uid") + "_" + (nextId++) + fileName.substring(fileName.lastIndexOf('.'));
        files.put(name, data);
        put(account, "avatar", name);
    }

    public void logoff(String token) throws Failure {
        JSONObject account = account(token);
        String uid = account.optString("uid");
        for (JSONObject device : new ArrayList<>(devices)) {
            if (uid.equals(device.optString("host"))) {
                removeDevice(device);
            } else {
                removeShared(device, uid);
            }
        }
        accounts.remove(account);
        sessions.values().removeIf(uid::equals);
    }

    public void feedback(String token, String contact, String text, String model) throws Failure {
        account(token);
        if (text == null || text.trim().isEmpty()) {
            throw fail(1035);
        }
        JSONObject item = new JSONObject();
        put(item, "contact", contact);
        put(item, "text", text);
        put(item, "model", model);
        feedback.add(item);
    }

    public List<JSONObject> getFeedback() {
        return feedback;
    }

    public void uploadLog(String token, String name, byte[] data) throws Failure {
        account(token);
        if (data == null || data.length == 0) {
            throw fail(9047);
        }
        files.put("logs/" + name, data);
    }

    public JSONObject appVersion() {
        return seed.optJSONObject("appVersion");
    }

    /**
     * Messages for the session's account that it has not been sent yet, each sent once.
     */
    public List<JSONObject> takeMessages(String token) {
        List<JSONObject> list = new ArrayList<>();
        String uid = sessions.get(token);
        for (JSONObject message : messages) {
            if (message.optString("to").equals(uid) && !message.optBoolean("sent")) {
                put(message, "sent", true);
                list.add(message);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- devices

    public JSONArray deviceList(String token) throws Failure {
        String uid = account(token).optString("uid");
        JSONArray list = new JSONArray();
        for (JSONObject device : devices) {
            if (isUser(device, uid)) {
                list.put(view(device));
            }
        }
        return list;
    }

    public JSONObject device(String token, String id) throws Failure {
        return view(ownDevice(token, id, false));
    }

    public JSONObject rename(String token, String id, String name) throws Failure {
        JSONObject device = ownDevice(token, id, false);
        if (name == null || name.trim().isEmpty()) {
            throw fail(2012);
        }
        put(device, "name", name.trim());
        return view(device);
    }

    public List<User> deviceUsers(String token, String id) throws Failure {
        JSONObject device = ownDevice(token, id, false);
        List<User> users = new ArrayList<>();
        users.add(toUser(accountByUid(device.optString("host")), 1));
        JSONArray shared = device.optJSONArray("shared");
        for (int i = 0; shared != null && i < shared.length(); i++) {
            users.add(toUser(accountByUid(shared.optString(i)), 0));
        }
        return users;
    }

    /**
     * The host's unbind removes the device for everyone it was shared with too.
     */
    public void unbind(String token, String id) throws Failure {
        JSONObject device = ownDevice(token, id, false);
        String uid = sessions.get(token);
        if (uid.equals(device.optString("host"))) {
            JSONArray shared = device.optJSONArray("shared");
            for (int i = 0; shared != null && i < shared.length(); i++) {
                notice(shared.optString(i), device, "unbind");
            }
            removeDevice(device);
        } else {
            removeShared(device, uid);
        }
    }

    public void transferHost(String token, String id, String newHost) throws Failure {
        JSONObject device = ownDevice(token, id, true);
        if (!removeShared(device, newHost)) {
            throw fail(3004);
        }
        put(device, "host", newHost);
    }

    public void order(String token, JSONObject order) throws Failure {
        JSONArray ids = order.optJSONArray("deviceIds");
        if (ids == null) {
            throw fail(3029);
        }
        for (int i = 0; i < ids.length(); i++) {
            put(ownDevice(token, ids.optString(i), false), "order", i + 1);
        }
    }

    public String shareKey(String token, String id) throws Failure {
        ownDevice(token, id, true);
        String key = Long.toString(Math.abs(random.nextLong()), 36);
        shareKeys.put(key, id);
        return key;
    }

    /**
     * Marks the upgrade finished: the device runs the latest firmware of its model.
     */
    public JSONObject finishUpgrade(String token, String id) throws Failure {
        JSONObject device = ownDevice(token, id, true);
        String latest = latestFirmware(device);
        if (latest.equals(device.optString("firmware"))) {
            throw fail(9009);
        }
        put(device, "firmware", latest);
        return view(device);
    }

    /**
     * Wi-Fi smart config and AP mode: a device of the model around the phone joins the network
     * and is bound to the account. Returns the device id.
     */
    public String configureWifi(String token, String ssid, String password, String model) throws Failure {
        account(token);
        for (JSONObject near : nearby()) {
            if (near.optString("model").equals(model) && near.optInt("type") != Category.TYPE_BLUETOOTH) {
                return bind(token, near);
            }
        }
        throw fail(2021);
    }

    /**
     * The Bluetooth devices of a model around the phone.
     */
    public JSONArray scanBle(String model) {
        JSONArray list = new JSONArray();
        for (JSONObject near : nearby()) {
            if (near.optInt("type") == Category.TYPE_BLUETOOTH && (model == null || near.optString("model").equals(model))) {
                list.put(near);
            }
        }
        return list;
    }

    public String bindBle(String token, String mac) throws Failure {
        account(token);
        for (JSONObject near : nearby()) {
            if (near.optString("mac").equalsIgnoreCase(mac)) {
                return bind(token, near);
            }
        }
        throw fail(2021);
    }

    private String bind(String token, JSONObject near) throws Failure {
        String uid = sessions.get(token);
        for (JSONObject device : devices) {
            if (device.optString("serial").equals(near.optString("serial"))) {
                // The same device configured again keeps its binding.
                if (!uid.equals(device.optString("host"))) {
                    throw fail(2023);
                }
                put(device, "online", true);
                return device.optString("id");
            }
        }
        JSONObject device = new JSONObject();
        put(device, "id", "d" + near.optString("serial"));
        put(device, "name", near.optString("name"));
        put(device, "model", near.optString("model"));
        put(device, "mac", near.optString("mac"));
        put(device, "serial", near.optString("serial"));
        put(device, "firmware", near.optString("firmware"));
        put(device, "icon", near.optString("model") + "/icon.png");
        put(device, "online", true);
        put(device, "host", uid);
        put(device, "order", devices.size() + 1);
        devices.add(device);
        return device.optString("id");
    }

    // ---------------------------------------------------------------- files

    /**
     * The product package (one folder per model), the error table, and uploaded files.
     */
    public byte[] getFile(String name) {
        try {
            if (name.equals(seed.optString("productPackage") + ".zip")) {
                return productPackage();
            }
            if (name.equals(seed.optString("errorFile"))) {
                return seed.optJSONObject("errors").toString().getBytes("UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
        return files.get(name);
    }

    private byte[] productPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JSONObject product = seed.optJSONObject("product");
            for (Iterator<String> models = product.keys(); models.hasNext(); ) {
                String model = models.next();
                JSONArray names = product.optJSONArray(model);
                for (int i = 0; i < names.length(); i++) {
                    zip.putNextEntry(new ZipEntry(model + "/" + names.optString(i)));
                    zip.write(resource("product/" + model + "/" + names.optString(i)));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    public JSONObject categories() {
        return seed.optJSONObject("categories");
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject account(String token) throws Failure {
        JSONObject account = accountByUid(token == null ? null : sessions.get(token));
        if (account == null) {
            throw fail(1002);
        }
        return account;
    }

    private JSONObject ownDevice(String token, String id, boolean hostOnly) throws Failure {
        String uid = account(token).optString("uid");
        for (JSONObject device : devices) {
            if (device.optString("id").equals(id)
                    && (hostOnly ? uid.equals(device.optString("host")) : isUser(device, uid))) {
                return device;
            }
        }
        throw fail(2040);
    }

    private boolean isUser(JSONObject device, String uid) {
        JSONArray shared = device.optJSONArray("shared");
        if (uid.equals(device.optString("host"))) {
            return true;
        }
        for (int i = 0; shared != null && i < shared.length(); i++) {
            if (uid.equals(shared.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean removeShared(JSONObject device, String uid) {
        JSONArray shared = device.optJSONArray("shared");
        for (int i = 0; shared != null && i < shared.length(); i++) {
            if (shared.optString(i).equals(uid)) {
                shared.remove(i);
                return true;
            }
        }
        return false;
    }

    private void removeDevice(JSONObject device) {
        devices.remove(device);
        shareKeys.values().removeIf(device.optString("id")::equals);
    }

    private void notice(String uid, JSONObject device, String kind) {
        JSONObject message = new JSONObject();
        put(message, "id", "n" + (nextId++));
        put(message, "to", uid);
        put(message, "type", "typeDevice");
        put(message, "level", "levelNotify");
        put(message, "officialId", kind);
        put(message, "deviceId", device.optString("id"));
        put(message, "title", device.optString("name"));
        put(message, "content", errorText(kind.equals("unbind") ? 2041 : 2042));
        put(message, "recvTime", String.valueOf(System.currentTimeMillis()));
        messages.add(message);
    }

    private JSONObject view(JSONObject device) {
        JSONObject copy = new JSONObject();
        for (Iterator<String> keys = device.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(copy, key, device.opt(key));
        }
        put(copy, "latestFirmware", latestFirmware(device));
        return copy;
    }

    private String latestFirmware(JSONObject device) {
        return seed.optJSONObject("latestFirmware").optString(device.optString("model"), device.optString("firmware"));
    }

    private List<JSONObject> nearby() {
        List<JSONObject> list = new ArrayList<>();
        addAll(list, seed.optJSONArray("nearby"));
        return list;
    }

    private JSONObject accountByPhone(String phone) {
        for (JSONObject account : accounts) {
            if (account.optString("phone").equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject accountByUid(String uid) {
        for (JSONObject account : accounts) {
            if (account.optString("uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private User toUser(JSONObject account, Integer host) {
        User user = new User(account.optString("phone"), null);
        user.setUid(account.optString("uid"));
        user.setNickname(account.optString("nickname", null));
        user.setUsername(account.optString("phone"));
        user.setTelephone(account.optString("phone"));
        user.setSex(account.optString("sex", null));
        user.setAvatar(account.optString("avatar", null));
        user.setEmail(account.optString("email", null));
        user.setType(Constant.USER_LOGIN_TYPE.NORMAL);
        if (host != null) {
            user.setHost(host);
        }
        return user;
    }

    private static void addAll(List<JSONObject> list, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = CloudServer.class.getResourceAsStream("/cloud/" + name)) {
            if (in == null) {
                throw new IOException("missing /cloud/" + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
