/* Stand-in for the WeChat OpenSDK (not served by any registry here): only the members this app calls. No login or payment completes. */
package com.tencent.mm.opensdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {
}
