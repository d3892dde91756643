/*
 * A WeChat payment answer arrives as an Intent, either to a new instance in onCreate or to a
 * running one in onNewIntent. Both hand it to the WeChat API, which calls onResp on this object. A
 * pay response goes to AlipayHelper.finishPay with success meaning errCode 0; anything else is
 * ignored.
 */
package com.velvabex.aiwyc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvabex.aiwyc.login.pay.AlipayHelper;

/**
 * Where WeChat hands back the answer to a payment (WeChat finds it by this name in the app's
 * package). No screen of its own: it acts on the answer and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // handleIntent calls onResp before it returns, so the result is handled before the
        // activity closes.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AlipayHelper.finishPay(this, resp.errCode == 0);
        }
    }
}
