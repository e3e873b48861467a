/*
 * Pairs one in-memory UserInfo for the signed-in account with a small jh_user preferences file
 * holding the last account. storeUserInfo writes the file from a UserInfo, getStoredUserInfo reads
 * it back as a Bundle, and clearPassword drops only the password, so name and status outlive it.
 * The in-memory object is only mutated, never replaced, so every holder of getUserInfo sees the
 * same updates.
 */
package com.selvalin.sdk.union.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.selvalin.sdk.union.common.Constants;
import com.selvalin.sdk.union.common.Log;

/**
 * The signed-in account, and the last account kept on the device in SharedPreferences.
 */
public class UserManager {
    private static final String PREFERENCES_NAME = "jh_user";

    private static UserManager instance = new UserManager();

    /**
     * Set by a successful login (name and token) and by PayManager (token).
     */
    private UserInfo userInfo = new UserInfo();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The stored account as user_name, password (null when not kept) and status (an int,
     * STATUS_LOGOUT when none was stored), or null when no account was stored.
     */
    public Bundle getStoredUserInfo(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // The name key decides whether anything is stored; a file with only a status or password
        // still reads as no account.
        if (!preferences.contains(Constants.User.USER_NAME)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(Constants.User.USER_NAME, preferences.getString(Constants.User.USER_NAME, null));
        bundle.putString(Constants.User.PASSWORD, preferences.getString(Constants.User.PASSWORD, null));
        bundle.putInt(Constants.User.STATUS, preferences.getInt(Constants.User.STATUS, Constants.User.STATUS_LOGOUT));
        return bundle;
    }

    /**
     * Stores name and status; the password only when the account holds one, so a kept password
     * stays until clearPassword.
     */
    public void storeUserInfo(Context context, UserInfo info) {
        Log.d("storeUserInfo, user_name: " + info.getUserName() + ", status: " + info.getStatus());
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(Constants.User.USER_NAME, info.getUserName());
        if (info.getPassword() != null) {
            editor.putString(Constants.User.PASSWORD, info.getPassword());
        }
        editor.putInt(Constants.User.STATUS, info.getStatus());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getStoredUserInfo right after sees the new values.
        editor.apply();
    }

    public void clearPassword(Context context) {
        getPreferences(context).edit().remove(Constants.User.PASSWORD).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        // Every call reopens the same private file by name, and the platform hands back the same
        // preferences object for it.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
