/*
 * Single-method listener through which the payment and fee classes hand back a result, or null on
 * failure.
 */
package com.dalderen.dynamicisland.net;

public interface OnCallBack {

    void onCallBack(Object o);
}
