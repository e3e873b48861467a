/*
 * An H5 pay whose server order is requested with type WANYIN_PAY.
 */
package com.selvalin.sdk.union.pay.product;

import com.selvalin.sdk.union.common.Constants;

public class WanyinPay extends H5Pay {

    public WanyinPay() {
        super(Constants.Pay.Type.WANYIN_PAY);
    }
}
