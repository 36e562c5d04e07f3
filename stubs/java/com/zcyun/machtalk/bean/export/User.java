package com.zcyun.machtalk.bean.export;

import com.zcyun.machtalk.util.export.Constant;

/**
 * Stand-in for the device-cloud SDK's account bean. Holds what the cloud sends about an account.
 */
public class User {
    private String uid;
    private String loginName;
    private String password;
    private String username;
    private String nickname;
    private String sex;
    private String avatar;
    private String email;
    private String telephone;
    private int host;
    private Constant.USER_LOGIN_TYPE type;

    public User() {
    }

    public User(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * 1 for the host of a device, 0 for a user it is shared with.
     */
    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public Constant.USER_LOGIN_TYPE getType() {
        return type;
    }

    public void setType(Constant.USER_LOGIN_TYPE type) {
        this.type = type;
    }
}
