/*
 * Turns payment requests, payment results and in-game coin purchases into JSON event records and
 * posts them through HttpRequest. Each method gets a basic datum from JsonDatumFac and fills its
 * extra object with an EVENTTAG, an ACTIONTYPE and the event fields. Role, server and sometimes
 * user values come from the shared player held by PlayerData. Every method except onBuyItem saves
 * the record with HttpRequest.saveToSharePreference when building or posting it fails. onBuyItem
 * only prints the error.
 */
package com.selvalin.sdk.datum.data;

import com.selvalin.sdk.datum.HttpRequest;
import com.selvalin.sdk.datum.JsonDatum;
import com.selvalin.sdk.datum.JsonDatumFac;
import com.selvalin.sdk.datum.Log;

import org.json.JSONException;

public class ChargeData {

    /**
     * Tag shared by the charge request and charge success events; onBuyItem sends "COIN" instead.
     */
    public static final String EVENTTAG = "PAY";


    /**
     * 发起计费请求
     *
     * @param productID   required
     * @param productName required
     */
    public static void onChargeRequest(String uid, String orderID, String productID, String productName, int count,
            int realMoney, String paymentMethod) {
        // The datum is created before the try so the catch block can still pass the partly filled
        // record to saveToSharePreference.
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            Log.d("onChargeRequest");
            data.extra.put("EVENTTAG", EVENTTAG);
            // getPlayer never returns null: before any player is set it returns a placeholder, so
            // these fields then carry its "test" values.
            data.extra.put("SERVERID", PlayerData.getPlayer().serverID);
            data.extra.put("ROLEID", PlayerData.getPlayer().roleID);
            data.extra.put("ACTIONTYPE", "ONCHARGEREQUEST");
            data.extra.put("ORDERID", orderID);
            // PRODUCTNAME carries the product ID and PRODUCT_NAME carries the display name; a
            // receiver has to read the two keys that way.
            data.extra.put("PRODUCTNAME", productID);//商品ID
            data.extra.put("PRODUCT_NAME", productName);//商品名字
            data.extra.put("PRODUCTNUMBER", count);//商品个数
            data.extra.put("REALMONEY", realMoney);//真实金额
            data.extra.put("PAYMENTMETHOD", paymentMethod);
            data.extra.put("USERID", uid);
            // Posting comes after every put, so a JSONException from any put skips the post and
            // the record goes to saveToSharePreference instead.
            HttpRequest.post(data);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.w("onChargeRequest exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }

    /**
     * Sends the same ONCHARGEREQUEST record as the overload above but without PRODUCT_NAME. It
     * catches any Exception, so a runtime failure inside post also leads to the record being
     * saved.
     */
    @Deprecated
    public static void onChargeRequest(String uid, String orderID, String productID, int productNumber, int realMoney,
            String paymentMethod) {
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            Log.d("onChargeRequest");
            data.extra.put("EVENTTAG", EVENTTAG);
            data.extra.put("SERVERID", PlayerData.getPlayer().serverID);
            data.extra.put("ROLEID", PlayerData.getPlayer().roleID);
            data.extra.put("ACTIONTYPE", "ONCHARGEREQUEST");
            data.extra.put("ORDERID", orderID);
            data.extra.put("PRODUCTNAME", productID);//商品ID
            data.extra.put("PRODUCTNUMBER", productNumber);//商品个数
            data.extra.put("REALMONEY", realMoney);//真实金额
            data.extra.put("PAYMENTMETHOD", paymentMethod);
            data.extra.put("USERID", uid);
            HttpRequest.post(data);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onChargeSuccess, exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }

    /**
     * 使用虚拟币购买
     *
     * @param consumeCoin 花费游戏内虚拟币
     * @param remainCoin 剩余游戏内虚拟币
     * @param itemName     商品名称
     * @param itemCount    购买数量
     * @param itemDesc 商品描述
     */

    public static void onBuyItem(int consumeCoin, int remainCoin, int consumeBindCoin, int remainBindCoin,
                                 String itemName, int itemCount, String itemDesc) {
        try {
            // The datum is built inside the try, so on a JSONException nothing is saved; the stack
            // trace is printed and the event is not sent.
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put("ACTIONTYPE", "ONBUYITEM");
            data.extra.put("EVENTTAG", "COIN");
            // Unlike the charge events, the user ID here comes from the stored player, not from an
            // argument.
            data.extra.put("USERID", PlayerData.getPlayer().userID);
            data.extra.put("ROLEID", PlayerData.getPlayer().roleID);
            data.extra.put("PLAYERNAME", PlayerData.getPlayer().roleName);
            data.extra.put("SERVERID", PlayerData.getPlayer().serverID);
            data.extra.put("CONSUMECOIN", consumeCoin);
            data.extra.put("REMAINCOIN", remainCoin);
            data.extra.put("CONSUMEBINDCOIN", consumeBindCoin);
            data.extra.put("REMAINBINDCOIN", remainBindCoin);
            data.extra.put("ITEMNAME", itemName);
            data.extra.put("ITEMCOUNT", itemCount);
            data.extra.put("ITEMDESC", itemDesc);

            HttpRequest.post(data);
        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    /**
     * 计费成功
     */
    public static void onChargeSuccess(String orderID) {
        // The record carries no player or product fields; ORDERID is the only value it shares with
        // the matching ONCHARGEREQUEST record.
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            Log.d("onChargeSuccess");
            data.extra.put("EVENTTAG", EVENTTAG);
            data.extra.put("ACTIONTYPE", "ONCHARGESUCCESS");
            data.extra.put("ORDERID", orderID);

            HttpRequest.post(data);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onChargeSuccess, exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }

    /**
     * Sends the same fields as the deprecated request overload, with ACTIONTYPE set to
     * ONCHARGESUCCESS.
     */
    @Deprecated
    public static void onChargeSuccess(String uid, String orderID, String productID, int productNumber, int realMoney,
            String paymentMethod) {
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            Log.d("onChargeSuccess");
            data.extra.put("ROLEID", PlayerData.getPlayer().roleID);
            data.extra.put("EVENTTAG", EVENTTAG);
            data.extra.put("SERVERID", PlayerData.getPlayer().serverID);
            data.extra.put("ACTIONTYPE", "ONCHARGESUCCESS");
            data.extra.put("ORDERID", orderID);
            data.extra.put("PRODUCTNAME", productID);//商品ID
            data.extra.put("PRODUCTNUMBER", productNumber);//商品个数
            data.extra.put("REALMONEY", realMoney);//真实金额
            data.extra.put("PAYMENTMETHOD", paymentMethod);
            data.extra.put("USERID", uid);

            HttpRequest.post(data);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onChargeSuccess, exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }

}
