/*
 * A separate Alipay singleton that inherits AlipayPayer's pay unchanged; the private constructor
 * leaves getInstance as the only way to get one.
 */
package com.my.xze.config.pay;

import android.content.Context;

/** The Alipay payer of the coupon dialog's second pay button. */
public class AltOrderPayer extends AlipayPayer {
    private static AltOrderPayer instance;

    private AltOrderPayer(Context context) {
        super(context);
    }

    public static synchronized AltOrderPayer getInstance(Context context) {
        if (instance == null) {
            instance = new AltOrderPayer(context);
        }
        return instance;
    }
}
