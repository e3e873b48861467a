/*
 * Classifies and checks account input: user names, passwords, emails, phone numbers and SMS codes.
 * validateUserNameType tries its checks in a fixed order (phone number, email, custom name,
 * one-click name) and returns the first matching type constant, or INVALID_NAME. The order matters
 * because an 11-digit number starting with 1 is reported as a phone number before any other rule
 * runs.
 */
package com.selvalin.sdk.union.util;

import com.selvalin.sdk.union.common.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    private static final String TAG = "GLOBEX";
    public static final int PHONE_NUMBER = 1;
    public static final int EMAIL = 2;
    public static final int CUSTOM_NAME = 3;
    public static final int ONE_CLICK = 4;
    public static final int INVALID_NAME = -1;
    private static final Pattern phoneNumPattern = Pattern.compile("^((13[0-9])|(15[^4, 0-9])|(18[0,5-9]))[0-9]{8}$");
    private static final String emailRegex = "^([-_\\.]?[a-zA-Z0-9]+([-_\\.][a-zA-Z0-9]+)*)?@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$";
    private static final Pattern emailPattern = Pattern.compile(emailRegex);
    /**
     * The two lookaheads reject all-digit and all-letter strings, leaving 6–12 alphanumerics that
     * mix both.
     */
    private static final String regexCustomName = "^(?!\\d+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
    private static final Pattern customPattern = Pattern.compile(regexCustomName);

    /**
     * userName must be non-null, since the last check calls length() on it. Example: "1234567890"
     * fails the 11-character phone rule and returns ONE_CLICK.
     */
    public static int validateUserNameType(String userName) {
        if (validatePhoneNum(userName)) {
            return PHONE_NUMBER;
        }
        if (validateEmail(userName)) {
            return EMAIL;
        }
        if (validateCustomUserName(userName)) {
            return CUSTOM_NAME;
        }
        if (validateOneClickName(userName)) {
            return ONE_CLICK;
        }
        return INVALID_NAME;
    }

    public static boolean validateOneClickName(String userName) {
        // The first character must be a digit, so a leading sign cannot pass parseLong. parseLong
        // then rejects any later non-digit, e.g. "12345abcde".
        if (userName.length() != 10 || !Character.isDigit(userName.charAt(0))) {
            return false;
        }
        try {
            Long.parseLong(userName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("validateOneClickName: " + userName + ", is not a valid one_click_user name");
            return false;
        }
    }

    public static boolean validateUserName(String userName) {
        return (Pattern.matches("[0-9a-zA-Z]{6,32}", userName));
    }

    public static boolean validatePassword(String password) {
        if (password == null) {
            return false;
        }
        int l = password.length();
        // Accepts any characters; only the length 6–32 inclusive is checked.
        return (l>=6 && l<=32);
    }

    public static boolean validateEmail(String email) {
        if (email == null) {
            return false;
        }
        // A cheap check for '@' before running the full email pattern.
        if (!Pattern.matches(".*@.*", email)) {
            return false;
        }
        Matcher m = emailPattern.matcher(email);
        boolean result = m.matches();
        Log.d("validateEmail: " + email + ", is " + result);
        return result;
    }

    public static boolean validatePhoneNum(String phoneNum) {
        // Example: "13800000000" passes. "23800000000" fails the first-digit test, and
        // "1380000000a" makes parseLong throw, returning false.
        if (phoneNum != null && phoneNum.length() == 11) {
            try {
                // A non-digit first character such as "+" makes Integer.valueOf throw, which the
                // catch turns into false.
                int begin = Integer.valueOf(phoneNum.substring(0,1));
                Log.d("begin: " + begin);
                if (begin !=1)
                    return false;
                Long.parseLong(phoneNum);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("validatePhoneNum: " + phoneNum + ", is not number");
                return false;
            }
        }
        return false;
    }

    public static boolean validateCustomUserName(String customName) {
        if (customName == null) {
            return false;
        }
        int l = customName.length();
        if (l>=6 && l<=12) {
            String charBegin = "[a-zA-Z]";
            // Together with customPattern, e.g. "abc123" passes, "1abc23" fails here, and "abcdef"
            // fails the all-letters lookahead.
            if (!Pattern.matches(charBegin, customName.substring(0,1))){
                return false;
            } else {
                return customPattern.matcher(customName).matches();
            }
        }
        return false;
    }

    public static boolean isNotContainSpace(String str) {
        String regex = "^[^\\s]+$";
        // The pattern is compiled on each call; an empty string returns false because it needs at
        // least one character.
        return Pattern.compile(regex).matcher(str).matches();
    }

    public static boolean validateSMSCode(String code) {
        // Exactly six ASCII digits; null, empty and whitespace-only codes return false before the
        // pattern runs.
        if (code != null && !code.isEmpty() && !code.trim().isEmpty()) {
            String onlyNum = "^([0-9]{6})$";
            Pattern pattern = Pattern.compile(onlyNum);
            return pattern.matcher(code).matches();
        }
        return false;
    }
}
