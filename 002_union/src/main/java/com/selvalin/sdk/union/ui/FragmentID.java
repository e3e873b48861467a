/*
 * Five integer constants, 16 through 20, each distinct, identifying fragments by name.
 */
package com.selvalin.sdk.union.ui;

public interface FragmentID {
    public static final int LOGIN_FRAGMENT = 16;
    public static final int SIGN_UP_FRAGMENT = 17;
    public static final int FORGET_PWD_FRAGMENT = 18;
    public static final int QUIT_FRAGMENT = 19;
    public static final int PROTOCOL_FRAGMENT = 20;
}
