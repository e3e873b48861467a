/*
 * Checks Validator's input rules and HttpParam's JSON builders without Robolectric. rule asserts
 * that one value passes and every other fails, with each value as its own failure message. The
 * HttpParam checks compare whole strings, so both key order and value encoding are fixed.
 */
package com.selvalin.sdk.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The input rules of the login, sign-up and password screens, and the sorted JSON of the pay
 * requests. Plain JUnit: the SDK's log is off until init.
 */
public class ValidatorHttpParamTest {

    private static void rule(Predicate<String> rule, String valid, String... invalid) {
        assertTrue(valid, rule.test(valid));
        for (String value : invalid) {
            assertFalse(value, rule.test(value));
        }
    }

    @Test
    public void nameAndPasswordRules() {
        // user names: 6 to 32 letters or digits; passwords: 6 to 32 of any characters
        rule(Validator::validateUserName, "player01", "play1", "a23456789012345678901234567890123", "play er1", "玩家player");
        // Spaces and symbols pass the password rule; null fails.
        rule(Validator::validatePassword, "a b!c#", "12345", "a23456789012345678901234567890123", null);
        // a name's type: phone, e-mail, letter-first letters and digits, ten-digit one-click name
        assertEquals(Validator.PHONE_NUMBER, Validator.validateUserNameType("13800138000"));
        assertEquals(Validator.EMAIL, Validator.validateUserNameType("a.b-c@mail-x.com.cn"));
        assertEquals(Validator.CUSTOM_NAME, Validator.validateUserNameType("abc123"));
        // Ten digits name a one-click account, while eleven digits starting with 1 name a phone.
        assertEquals(Validator.ONE_CLICK, Validator.validateUserNameType("1234567890"));
        // Letters alone fail, and so does a name that starts with a digit and holds letters.
        assertEquals(Validator.INVALID_NAME, Validator.validateUserNameType("abcdef"));
        assertEquals(Validator.INVALID_NAME, Validator.validateUserNameType("1abc23"));
    }

    @Test
    public void phoneSmsCodeAndEmailRules() {
        // eleven digits from a 1; a six-digit code; an e-mail with a domain and a 2-4 letter ending
        rule(Validator::validatePhoneNum, "13800138000", "23800138000", "1380013800", "1380013800a", null);
        // Six spaces fail, so the code must be made of digits.
        rule(Validator::validateSMSCode, "012345", "12345", "12345a", "      ", null);
        rule(Validator::validateEmail, "a_b@x.com", "a@b", "ab.com", "a@b.c", null);
    }

    @Test
    public void jsonStringsSortTheirKeys() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("b", 1);
        params.put("a", "x y&z");
        params.put("C", "中");
        // natural order (capitals first), every value a string
        assertEquals("{\"C\":\"中\",\"a\":\"x y&z\",\"b\":\"1\"}", HttpParam.map2JsonString(params));
        // Values are URL-encoded: a space becomes +, & becomes %26, and the Chinese character
        // becomes its UTF-8 bytes.
        assertEquals("{\"C\":\"%E4%B8%AD\",\"a\":\"x+y%26z\",\"b\":\"1\"}", HttpParam.map2JsonURLEncodeString(params));
        // ksort ignores case
        assertEquals("{\"a\":\"x y&z\",\"b\":\"1\",\"C\":\"中\"}", HttpParam.ksort(new JSONObject(params)));
    }
}
