/*
 * Maps a payment method enum to a new IPay handler. Each getPay call builds a fresh object, so no
 * handler state carries over from one payment to the next.
 */
package com.selvalin.sdk.union.pay;

import com.selvalin.sdk.union.pay.product.AliPay;
import com.selvalin.sdk.union.pay.product.IPay;
import com.selvalin.sdk.union.pay.product.TenPay;
import com.selvalin.sdk.union.pay.product.WXPay;
import com.selvalin.sdk.union.pay.product.WanyinPay;
import com.selvalin.sdk.union.pay.product.YibaoPay;

public class PayFactory {

    /**
     * YEE_PAY has no case below and UNION_PAY returns null explicitly, so both lead PayManager to
     * show its unsupported-type toast.
     */
    public static enum PayType {
        ALIPAY, TEN_PAY, YEE_PAY, WEIXIN_PAY, WANYIN_PAY, UNION_PAY, YIBAO_PAY
    }

    private static PayFactory instance = new PayFactory();

    public static PayFactory getInstance() {
        return instance;
    }

    public IPay getPay(PayType type) {
        // Switching on a null type throws NullPointerException before any case runs.
        switch (type) {
            case ALIPAY:
                return new AliPay();
           
            case TEN_PAY:
                return new TenPay();
           
            case WANYIN_PAY:
                return new WanyinPay();
            case WEIXIN_PAY:
                return new WXPay();
            case YIBAO_PAY:
                return new YibaoPay();
            case UNION_PAY:
                return null;
             
        }
        return null;
    }
}
