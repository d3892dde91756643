/*
 * Serializable catch-all response shape: token fields, status and error fields, chat-style
 * choices, word-match results, sentences with a summary, and products.
 */
package com.velvabex.aiwyc.requests.bean;

import com.velvabex.aiwyc.manager.bean.ChargeInfo;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable{


    /**
     * status : 1
     * content :
     * code : 0
     */


    public String error_code;
    public String Token;
    public long ExpireTime;
    public String Appkey;
    public String message;
    public String status;
    public int code;
    public String content;

    public String role;

    /**
     * choices, sentences, flash_result and data all reuse Data, so nested levels leave unused
     * fields null.
     */
    public List<Data> choices;

    public String text;

    public List<CompareInfos> results;

    public List<Data> sentences;
    public String summary;
    public Data flash_result;
    public Data data;

    public List<ChargeInfo> product;

}
