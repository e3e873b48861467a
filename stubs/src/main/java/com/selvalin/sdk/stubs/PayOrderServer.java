package com.selvalin.sdk.stubs;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the pay-order server that 002_union's IPay.PayAction.requestOrder posts to
 * (https://pay.example/api/request/<type>). It checks the sign with the key of the app it was
 * started for, keeps the order and extra data it was sent (their values URL-decoded) and answers
 * {"ret":1,"content":<order>}: an Alipay order string (type 1), a WeChat H5 plugin token (type 6)
 * or the URL of an H5 pay page (types 2, 4, 5). It refuses (ret 0, msg) a wrong sign, an unknown
 * type or an order without cp_trade_no or total_fee. A billing stand-in: nothing is ever paid.
 */
public class PayOrderServer {
    private static volatile String appId;
    private static volatile String appKey;
    private static volatile int lastType;
    private static volatile JSONObject lastOrder;
    private static volatile JSONObject lastExtra;
    private static volatile String lastContent;

    /**
     * Serves the orders of the app with this id and key.
     */
    public static void start(String id, String key) throws Exception {
        appId = id;
        appKey = key;
        StubServers.https("/api/request/", exchange -> {
            Map<String, String> form = StubServers.form(exchange);
            String path = exchange.getRequestURI().getPath();
            try {
                StubServers.answer(exchange, answer(path.substring(path.lastIndexOf('/') + 1), form).toString());
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    private static JSONObject answer(String type, Map<String, String> form) throws Exception {
        String message = "order_data=" + form.get("order_data") + "&extra_data=" + form.get("extra_data")
                + "&jh_app_id=" + form.get("jh_app_id") + "&jh_sign=" + appKey + "&time=" + form.get("time");
        if (!appId.equals(form.get("jh_app_id")) || !md5(message).equals(form.get("sign"))) {
            return refuse("sign error");
        }
        JSONObject order = decode(form.get("order_data"));
        lastType = Integer.parseInt(type);
        lastOrder = order;
        lastExtra = decode(form.get("extra_data"));
        String tradeNo = order.optString("cp_trade_no");
        String fee = order.optString("total_fee");
        if (tradeNo.isEmpty() || fee.isEmpty()) {
            return refuse("cp_trade_no and total_fee are required");
        }
        switch (lastType) {
            case 1:
                lastContent = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + order.optString("product")
                        + "\"&total_fee=\"" + fee + "\"&notify_url=\"" + order.optString("notify_url") + "\"";
                break;
            case 6:
                lastContent = md5(tradeNo + form.get("time"));
                break;
            case 2:
            case 4:
            case 5:
                lastContent = "https://pay.example/h5/" + lastType + "?order=" + tradeNo;
                break;
            default:
                return refuse("unsupported pay type " + type);
        }
        return new JSONObject().put("ret", 1).put("content", lastContent);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static JSONObject refuse(String msg) throws Exception {
        lastContent = null;
        return new JSONObject().put("ret", 0).put("msg", msg);
    }

    private static JSONObject decode(String json) throws Exception {
        JSONObject encoded = new JSONObject(json);
        Map<String, String> decoded = new HashMap<>();
        for (Iterator<String> keys = encoded.keys(); keys.hasNext(); ) {
            String key = keys.next();
            decoded.put(key, URLDecoder.decode(encoded.getString(key), StandardCharsets.UTF_8));
        }
        return new JSONObject(decoded);
    }

    /**
     * The pay type of the last order that passed the sign check.
     */
    public static int lastType() {
        return lastType;
    }

    /**
     * The order data of the last order that passed the sign check, decoded.
     */
    public static JSONObject lastOrder() {
        return lastOrder;
    }

    /**
     * The extra data (device and SDK) of the last order that passed the sign check, decoded.
     */
    public static JSONObject lastExtra() {
        return lastExtra;
    }

    /**
     * The order the last answer gave, or null when it refused.
     */
    public static String lastContent() {
        return lastContent;
    }
}
