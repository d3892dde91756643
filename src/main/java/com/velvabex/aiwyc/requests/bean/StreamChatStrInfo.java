/*
 * Holds one chat exchange: the question, an answer string filled by Gson, a results list, status
 * fields, and a selection flag. The nested Data class carries per-sentence stream fields through
 * bean accessors. getChatInfo reads answer, not the chatInfo field.
 */
package com.velvabex.aiwyc.requests.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StreamChatStrInfo {

    public String id;

    public String question;
    public String plateform;

    public List<String> results;

    public String code;

    public String message;

    public String msg;

    /**
     * Bean-style holder for stream state; the getter for isEnd keeps the field's prefix, giving
     * the name isIsEnd.
     */
    public static class Data {
        private boolean isEnd;
        private boolean needClearHistory;
        private String result;
        private String sentenceId;
        private String banRound;

        public String getBanRound() {
            return banRound;
        }

        public void setBanRound(String banRound) {
            this.banRound = banRound;
        }

        public boolean isIsEnd() {
            return isEnd;
        }

        public void setIsEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }

        public boolean isNeedClearHistory() {
            return needClearHistory;
        }

        public void setNeedClearHistory(boolean needClearHistory) {
            this.needClearHistory = needClearHistory;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getSentenceId() {
            return sentenceId;
        }

        public void setSentenceId(String sentenceId) {
            this.sentenceId = sentenceId;
        }
    }


    /**
     * Gson fills answer from a JSON key named either "answer" or "data", so both payload shapes
     * end up in this one field.
     */
    @SerializedName(value="answer", alternate={"data"})
    public String answer = null;


    public StreamChatStrInfo chatInfo;

    private boolean selected = false;

    /**
     * Returns the answer text rather than the chatInfo field, and turns a null answer into "", so
     * callers never receive null.
     */
    public String getChatInfo() {

        if (answer != null) {
            return answer;
        }
        return "";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
