/*
 * Parses the pay SDK's answer string into its three fields with one regular expression; fields may
 * come in any order, and unknown keys are skipped.
 */
package com.selvalin.sdk.union.util.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay SDK's answer, "resultStatus={9000};memo={...};result={...}". resultStatus 9000 is
 * paid, 8000 in progress, anything else not paid.
 */
public class PayResult {
    /**
     * Each value runs lazily up to the first "}" that is followed by ";key={" or by the end, so a
     * value may contain braces: "memo={a}b};result={}" gives memo "a}b" and result "".
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null answer leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        Matcher matcher = FIELD.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            if ("resultStatus".equals(key)) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(key)) {
                result = matcher.group(2);
            } else if ("memo".equals(key)) {
                memo = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
