/*
 * Holds the key strings used on the wire for pay orders. The top level covers order fields,
 * signing and the request form. EXTRA_PARAM covers the device and SDK details sent alongside.
 */
package com.selvalin.sdk.union.pay;

public class PayParams {
    public static final String SERVER_ID = "server_id";
    public static final String ROLE_ID = "app_role_id";
    public static final String ROLE_NAME = "app_role_name";
    public static final String PRODUCT_ID = "product_id";
    /**
     * The amount travels under total_fee and the product name under product, so the constant names
     * don't match their keys.
     */
    public static final String AMOUNT = "total_fee";
    public static final String PRODUCT_NAME = "product";
    public static final String RATE = "exchange_rate";

    public static final String ORDER_ID = "cp_trade_no";
    public static final String NOTIFY_URL = "notify_url";
    public static final String EXPIRE_IN = "it_b_pay";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String PAY_INFO = "body";
    public static final String EXTRA = "extra";
    public static final String TIME = "time";
    /**
     * jh_app_id is the form field in IPay's order request, while PayManager writes the plain
     * app_id key into its map.
     */
    public static final String APP_ID = "jh_app_id";
    public static final String EXTRA_DATA = "extra_data";
    public static final String ORDER_DATA = "order_data";
    public static final String TYPE = "type";
    public static final String SIGN = "sign";


    /**
     * Holds only compile-time constants, which an inner class may declare, so they are read as
     * PayParams.EXTRA_PARAM.X without an instance.
     */
    public final class EXTRA_PARAM {
        public static final String DEVICE_ID = "device_id";
        public static final String IMEI = "imei";
        public static final String IP_ADDRESS = "ip_addr";
        public static final String CHANNEL_ID = "jh_channel";
        public static final String SDK_VERSION = "sdk_version";
        public static final String ANDROID_VERSION = "android_version";
        public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
    }

}
