/*
 * A plain mutable holder for the result of a third-party login: platform code, token, openid,
 * nickname, gender and avatar, set and read with no checks. platform is a bare int, so values
 * other than 1 and 2 are kept as given. The no-argument constructor leaves every string null and
 * platform 0.
 */
package com.velviria.talvavan.login.http;

/**
 * 第三方登录用户信息; platform 1 = 微信, 2 = QQ.
 */
public class ThirdUserInFo {
    private int platform;
    private String token;
    private String openid;
    private String nickName;
    private String gender;
    private String avatar;

    public ThirdUserInFo() {
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
