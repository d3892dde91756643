// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPIEventHandler of the WeChat SDK.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Hears WeChat's requests and answers, in the app's wxapi entry activity. */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
