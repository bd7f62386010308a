/*
 * Absolute endpoint URLs of the app's own service, each built by appending a path to
 * HTTP_HEADER_PATH, so changing that prefix moves every endpoint at once.
 */
package com.dalderen.dynamicisland.net;

public interface ServerInterface {

    String HTTP_HEADER_PATH = "https://www.appserver.example:8087";
    String LOGIN = HTTP_HEADER_PATH + "/lsservice/login";
    String GET_VIP_MONEY = HTTP_HEADER_PATH + "/lsservice/getalltotalfee";

    String GET_WX_PREPAY_ORDER = HTTP_HEADER_PATH + "/lsservice/wxpay";
    String GET_ALI_PREPAY_ORDER = HTTP_HEADER_PATH + "/lsservice/alipay";

    String ORDERQUERY_ORDER = HTTP_HEADER_PATH + "/lsservice/orderquery";
    /**
     * Used by PayAli.queryOrder to confirm a finished payment.
     */
    String CHECKORDER_ALI = HTTP_HEADER_PATH +"/lsservice/checkorder";
}
