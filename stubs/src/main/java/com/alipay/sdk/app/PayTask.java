package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Billing stand-in for the Alipay SDK's PayTask, which no registry serves; only what AliPay calls.
 * pay keeps the order string it was given and answers at once, without a cashier screen, in the
 * Alipay result format. The answer is "not paid" (resultStatus 6001, the user left the cashier)
 * unless a test's own answerNext call chose the status of the next pay, e.g. "9000" paid or
 * "8000" in progress; that choice serves one pay only.
 */
public class PayTask {
    private static volatile String nextStatus;
    private static volatile String lastOrderInfo;

    /**
     * The activity is dropped here, unlike Alipay's own PayTask, which uses it to show its
     * cashier.
     */
    public PayTask(Activity activity) {
    }

    /**
     * The resultStatus of the next pay only.
     */
    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    /**
     * The order string of the last pay, or null.
     */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        return "resultStatus={" + status + "};memo={stand-in answer};result={" + orderInfo + "}";
    }
}
