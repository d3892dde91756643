// Stand-in for cn.belnoro.android.InitializeCallback of the GravityEngine analytics SDK, which no
// registry serves here.
package cn.belnoro.android;

import org.json.JSONObject;

/**
 * Receives the outcome of registering the user with GravityEngine.
 */
public interface InitializeCallback {

    void onSuccess(JSONObject response, JSONObject config);

    void onFailed(String errorMessage, JSONObject config);
}
