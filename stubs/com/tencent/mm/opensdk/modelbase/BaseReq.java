// Stand-in for com.tencent.mm.opensdk.modelbase.BaseReq of the WeChat SDK (a billing and sign-in
// service that is not rebuilt here).
package com.tencent.mm.opensdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {

    public abstract int getType();
}
