/*
 * Common request attributes held as public fields. All of them start null except deductGold, which
 * starts true, and token, which is filled at construction.
 */
package com.velvabex.aiwyc.requests.bean;

import com.velvabex.aiwyc.utils.SPUtils;

/**
 * desc:所有接口公有的属性
 */
public class BaseInfo {
    /**
     * osid : 2
     * ap : v1.0.6
     * df : TMA-AL10
     * version : 4.0.3
     * lg : zh-cn-hans
     * ua : okhttp/3.11.0
     */

    public String osid;
    public String ap;
    public String df;
    public String version;
    public String sid;
    public String lg;
    public String ua;
    public String sha1;
    public String userid;
    /**
     * Read once per instance through SPUtils.get, so existing objects keep the old value if the
     * stored token later changes.
     */
    public String token = (String) SPUtils.get("access_token", "");
    public String appid; //第三方id
    public boolean deductGold = true;

    public String sign;
    public String deviceid;
    public String apiVersion;
    public String appId;
}
