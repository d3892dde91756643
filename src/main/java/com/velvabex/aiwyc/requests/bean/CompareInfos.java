package com.velvabex.aiwyc.requests.bean;

/**
 * desc:敏感词
 */
public class CompareInfos {


    /**
     * score : 0.5
     * word : caseaddress
     */

    public float score;
    public String word;

}
