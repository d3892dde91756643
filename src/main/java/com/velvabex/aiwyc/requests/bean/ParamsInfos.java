/*
 * Serializable request parameter set. It holds command and sign, identity and auth fields, device
 * and app info, chat content with a message list, contact fields, conditions as a list or a map,
 * and flags. The param and base fields and the message list reuse this type, so one object can
 * carry nested blocks of the same shape.
 */
package com.velvabex.aiwyc.requests.bean;

import com.velvabex.aiwyc.utils.SPUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * desc: 接口统一的传参
 */
public class ParamsInfos implements Serializable{

    public String sign;
    public String cmd;
    public String openid;
    public String authtype;
    public int promptId;
    public String name;

    /**
     * 通知Id
     */
    public String pid;
    /**
     * 终端标识 ，可能会变
     */
    public String deviceid;
    /**
     * 用户id
     */
    public String userid;

    public String authunionid;

    public String authname;

    /**
     * newFormat and isNewFormat are separate fields, and both start false.
     */
    public boolean newFormat;

    public String chatId;

    public String content;

    public String changeType;

    public List<ParamsInfos> message;

    public String apiVersion;

    public String plateform;

    public String ua;

    public String ap;

    public String df;

    public String sid;
    /**
     * version : 4.1.2
     */

    public String version;
    /**
     * cn
     */
    public String lg;

    public String sha1;
    /**
     * 1
     */
    public String role;

    public ParamsInfos param;
    public String authpassword;
    public ParamsInfos base;
    public String photo;
    public String telephone;
    public String email;
    public String qq;
    public String weixin;
    public String sex;
    public String osid;

    public String timestamp;

    public String appId;

    /**
     * Read once per instance through SPUtils.get, so objects keep the old value if the stored
     * token changes.
     */
    public String token = (String) SPUtils.get("access_token", "");

    public List<String> conditions;

    public HashMap<String, String> conditionsMap;

    public int intensity;

    public boolean isNewFormat = false;
    public boolean deductGold = true;
}
