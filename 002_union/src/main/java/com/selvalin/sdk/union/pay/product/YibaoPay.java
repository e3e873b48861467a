/*
 * An H5 pay whose server order is requested with type YIBAO_PAY.
 */
package com.selvalin.sdk.union.pay.product;

import com.selvalin.sdk.union.common.Constants;

public class YibaoPay extends H5Pay {

    public YibaoPay() {
        super(Constants.Pay.Type.YIBAO_PAY);
    }
}
