/*
 * Serializable snapshot of account usage: coins, free text counts, membership flags and end times,
 * monthly text counts, and per-feature use counts with limits, all held as strings.
 */
package com.velvabex.aiwyc.requests.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConsumeInfo implements Serializable {

    /**
     * userid : 12
     * time : 1527076340
     * status : 1
     * descinfo : todo 调取数据库
     * coins : 654
     * freetextnum : 0
     * freetextsize : 0
     * isinsvip : false
     * vipendtime :
     * textlength : []
     * sviptextnumMonth : 0
     * viptextnumMonth : 0
     * isshowtext : true
     */

    public String userid;
    public String time;
    public String status;
    public String descinfo;
    public String deladsnew;
    /**
     * 金币
     */
    public String coins;
    public String freetextnum;
    public String freetextsize;
    /**
     * A flag kept as text, for example "false", so compare it with equals.
     */
    public String isinsvip;
    public String vipendtime;
    public String sviptextnumMonth;
    public String viptextnumMonth;
    public String isshowtext;
    public String vipStatus;
    /**
     * Self-typed list, so each textlength entry reuses this class and leaves its unused fields
     * null.
     */
    public List<ConsumeInfo> textlength;
    public String viptextsize;
    public String viptextnum;
    /**
     * Gson uses the key ailimit here, as it does with each annotation value below. Renaming the
     * Java field keeps the mapping, but editing the annotation value changes it.
     */
    @SerializedName("ailimit")
    public String aiWriteLimit;
    @SerializedName("ainum")
    public String aiWriteNum;
    public String upsvipmonths;
    public String svipendtime;
    public String svipDays;
    public String vipDays;
    public String sviplimit;
    public String viplimit;
   @SerializedName("seniornum")
    public String seniorNum;
    @SerializedName("seniorlimit")
    public String seniorLimit;
    public String coinsupdateindex;
    @SerializedName("originalnum")
    public String originalNum;
    @SerializedName("originallimit")
    public String originalLimit;
}
