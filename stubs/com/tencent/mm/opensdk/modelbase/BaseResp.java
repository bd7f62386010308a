/* Stand-in for the WeChat OpenSDK (not served by any registry here): only the members this app calls. No login or payment completes. */
package com.tencent.mm.opensdk.modelbase;

/**
 * WeChat's answer to a request.
 */
public abstract class BaseResp {

    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
