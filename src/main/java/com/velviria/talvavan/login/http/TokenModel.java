/*
 * A mutable holder for a login token: the access and refresh tokens, the expire time, the login
 * time and the scope. All fields are set through setters with no checks. scope can be set but has
 * no getter in this class.
 */
package com.velviria.talvavan.login.http;

import java.util.List;

/**
 * 登录令牌: access_token, expire_in (秒), refresh_token, login_time (毫秒), scope.
 */
public class TokenModel {
    private String accessToken;
    private long expireTime;
    private String refreshToken;
    private long loginTime;
    private List<String> scope;

    public TokenModel() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setScope(List<String> scope) {
        this.scope = scope;
    }

    @Override
    public String toString() {
        // The two token strings are left out of this text, so printing the model shows only the
        // times and the scope.
        return "TokenModel{expireTime=" + expireTime + ", loginTime=" + loginTime + ", scope=" + scope + "}";
    }
}
