/*
 * A separate Alipay singleton that inherits AlipayPayer's pay unchanged; its private constructor
 * leaves getInstance as the only way in.
 */
package com.my.xze.config.pay;

import android.content.Context;

/** The Alipay payer of the fuel packs. */
public class SecondOrderPayer extends AlipayPayer {
    private static SecondOrderPayer instance;

    private SecondOrderPayer(Context context) {
        super(context);
    }

    public static synchronized SecondOrderPayer getInstance(Context context) {
        if (instance == null) {
            instance = new SecondOrderPayer(context);
        }
        return instance;
    }
}
