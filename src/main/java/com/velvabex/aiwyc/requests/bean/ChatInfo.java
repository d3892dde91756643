/*
 * Chat reply holder with a code, question and answer text, results, messages and a list of illegal
 * texts.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

public class ChatInfo {

    /**
     * code : 200
     * data : {"role":"xiaoshu","content":"考编道具到我对你","status":"normal"}
     */

    public int code;
    public String question;
    /**
     * Self-typed, so nested replies reuse these fields. Null until set.
     */
    public ChatInfo data;
    public String id;
    public List<String> results;
    public String answer;

    public String message;
    public String outputContent;

    private List<String> illegalTexts;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public void setIllegalTexts(List<String> illegalTexts) {
        this.illegalTexts = illegalTexts;
    }
}
