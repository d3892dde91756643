// Stand-in for com.mobile.auth.gatewayauth.model.TokenRet of the Aliyun phone-number authentication
// SDK, which no registry serves here.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result of the one-click sign-in: a code ("600000" means a token was issued), a message and the
 * token.
 */
public class TokenRet {

    private String code;
    private String msg;
    private String token;

    /**
     * Reads a result from its JSON form; returns null when the text is not such JSON.
     */
    public static TokenRet fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            TokenRet ret = new TokenRet();
            ret.code = object.optString("code", null);
            ret.msg = object.optString("msg", null);
            ret.token = object.optString("token", null);
            return ret;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
