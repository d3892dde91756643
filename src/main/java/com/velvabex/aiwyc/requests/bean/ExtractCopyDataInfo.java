/*
 * Holds one extracted content item: music, cover, description, play address, an int type and a
 * list of picture strings, each behind its own accessor pair.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

public class ExtractCopyDataInfo {


    private String music;
    private String cover;
    private String desc;
    private String playAddr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared after its accessors, which Java allows. As a primitive it reads 0 until set.
     */
    private int type;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<String> pics;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getPlayAddr() {
        return playAddr;
    }

    public void setPlayAddr(String playAddr) {
        this.playAddr = playAddr;
    }
}
