/*
 * An H5 pay whose server order is requested with type TEN_PAY.
 */
package com.selvalin.sdk.union.pay.product;

import com.selvalin.sdk.union.common.Constants;

public class TenPay extends H5Pay {

    public TenPay() {
        super(Constants.Pay.Type.TEN_PAY);
    }
}
