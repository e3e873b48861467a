/*
 * Plain holder with no checks: every field starts null except status, which begins at
 * STATUS_LOGOUT, and each setter overwrites its field.
 */
package com.selvalin.sdk.union.account;

import com.selvalin.sdk.union.common.Constants;

/**
 * An account: what is stored on the device (name, password hash, status 16 signed in / 18 failed)
 * and, for the signed-in account, the server's access token.
 */
public class UserInfo {

    private String userName;
    private String password;
    private int status = Constants.User.STATUS_LOGOUT;
    /**
     * Kept only in memory: storeUserInfo writes name, password and status but not this token.
     */
    private String accessToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
