/*
 * Contract that payment channels implement, with PAY_WX and PAY_ALI as the type codes PayFactory
 * switches on.
 */
package com.dalderen.dynamicisland.net;

/**
 * pay接口
 */
public interface PayInterface<T> {

    int PAY_WX = 12;
    int PAY_ALI = 13;
    String PAY_VIP_OK = "PAY_VIP_OK";

    /**
     * The PayAli implementation starts an asynchronous order request and returns null on every
     * path.
     */
    T goToPay(String totalfee, OnCallBack onCallBack);
    void queryOrder(String orderId);
    void cancelOrder();
    void onCallBack(Object o);
}
