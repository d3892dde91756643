/*
 * Content check result: a pass flag, a result message, a vendor tag and the offending texts, each
 * behind a getter and setter.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

public class IllegalBean {


    /**
     * pass : false
     * result : 敏感词：棋牌游戏
     * vendor : TM
     */

    private boolean pass;
    private String result;
    private String vendor;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<String> illegalTexts;

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }


    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public void setIllegalTexts(List<String> illegalTexts) {
        this.illegalTexts = illegalTexts;
    }
}
