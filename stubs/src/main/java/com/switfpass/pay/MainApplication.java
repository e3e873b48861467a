package com.switfpass.pay;

/**
 * Stand-in for the WeChat H5 pay plugin's MainApplication, which no registry serves: the trade
 * type WXPay sets.
 */
public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
