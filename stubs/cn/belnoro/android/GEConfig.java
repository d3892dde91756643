// Stand-in for cn.belnoro.android.GEConfig, the configuration of the GravityEngine analytics SDK,
// which no registry serves here.
package cn.belnoro.android;

import android.content.Context;

/**
 * The settings of one GravityEngine project (its access token and run mode).
 */
public class GEConfig {

    private ModeEnum mode = ModeEnum.NORMAL;

    private GEConfig() {
    }

    public static GEConfig getInstance(Context context, String accessToken) {
        // Ignores context and accessToken, which the SDK's config keeps.
        return new GEConfig();
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    /**
     * NORMAL sends events in batches; DEBUG would send each one at once and log it.
     */
    public enum ModeEnum {
        NORMAL,
        DEBUG
    }
}
