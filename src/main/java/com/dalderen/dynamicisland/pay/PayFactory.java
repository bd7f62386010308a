/*
 * Eager singleton that maps a payment type code to its channel: PAY_ALI gives the PayAli
 * singleton, and every other code, PAY_WX included, falls through to PayWX.getInstance().
 */
package com.dalderen.dynamicisland.pay;

import com.dalderen.dynamicisland.net.PayInterface;

/**
 * 工厂
 */
public class PayFactory {

    private static PayFactory instance = new PayFactory();

    public static PayFactory getInstance() {
        return instance;
    }

    public PayInterface getPayByType(int payType) {
        switch (payType) {
            case PayInterface.PAY_ALI:
                return PayAli.getInstance();
            default:
                return PayWX.getInstance();
        }
    }

}
