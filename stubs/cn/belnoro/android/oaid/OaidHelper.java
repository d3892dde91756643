// Stand-in for cn.belnoro.android.oaid.OaidHelper of the GravityEngine analytics SDK, which no
// registry serves here.
package cn.belnoro.android.oaid;

import android.content.Context;

/**
 * Hands the SDK the OAID the app has obtained. The stand-in SDK sends nothing, so it keeps none.
 */
public final class OaidHelper {

    private OaidHelper() {
    }

    public static void setOaid(Context context, String oaid) {
    }
}
