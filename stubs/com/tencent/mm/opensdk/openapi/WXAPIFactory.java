// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory of the WeChat SDK, a billing service that
// is not rebuilt here: a payment sent to "WeChat" answers unpaid (cancelled), unless a test asked for
// the next one to be paid. As WeChat does, the answer comes back through the app's
// <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static volatile boolean nextPaid;

    private WXAPIFactory() {
    }

    /** Makes the next payment answer paid; only tests call this. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only a PayReq gets an answer here; any other request gives false, whereas the
                // WeChat SDK also hands share and sign-in requests on to WeChat.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                boolean paid = nextPaid;
                nextPaid = false;
                Intent answer = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, paid ? 0 : -2)
                        .putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                app.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
