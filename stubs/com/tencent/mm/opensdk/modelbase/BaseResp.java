// Stand-in for com.tencent.mm.opensdk.modelbase.BaseResp of the WeChat SDK (a billing and sign-in
// service that is not rebuilt here).
package com.tencent.mm.opensdk.modelbase;

/** WeChat's answer to a request: errCode 0 when it was done, -2 when the user cancelled. */
public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
