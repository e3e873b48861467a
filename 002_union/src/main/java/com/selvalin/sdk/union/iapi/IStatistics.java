/*
 * Reporting contract for analytics: init with the app id and key, forward resume and pause, then
 * report role profiles, charge requests and successes, item purchases and mission outcomes. The
 * overloads differ only in how much detail a caller supplies, such as an account type, a product
 * id, a virtual currency amount or a payment type. A bare order id is enough to report a
 * successful charge.
 */
package com.selvalin.sdk.union.iapi;

import android.app.Activity;

public interface IStatistics {
    void init(Activity activity, String appId, String appKey);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void initRoleInfo(String accountId, String accountName, int level, String gameServer, int age, int gender);

    void initRoleInfo(String accountId, String accountName, String accountType, int level, String gameServer, int age, int gender);

    void updateRoleInfo(String accountId, String accountName, int level, String gameServer);

    void onChargeRequest(String orderId, String productName, int amount, String currencyType);

    void onChargeRequest(String orderId, String productName, int amount, int virtualAmount, String paymentType);

    void onChargeRequest(String orderId, String productId, String productName, int amount, int virtualAmount, String paymentType);

    void onChargeSuccess(String orderId, String productName, int amount, int virtualAmount, String paymentType);

    void onChargeSuccess(String orderId);

    void onBuyItem(String item, int itemNumber, double price);

    void missionBegin(String missionId);

    void missionFail(String missionId);

    void missionSucceeded(String missionId);
}
