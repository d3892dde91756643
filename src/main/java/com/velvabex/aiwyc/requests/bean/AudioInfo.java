/*
 * Audio record with public fields: title, anchor and music names, a music link, and an int
 * duration and type that default to 0.
 */
package com.velvabex.aiwyc.requests.bean;

public class AudioInfo {

    /**
     * status : 1
     * descinfo : {"title":"","audiourl":"","duration":0,"anchorname":"","bgmname":"","bgmurl":"","type":0}
     */


    public String title;
    public String anchorname;
    public String bgmname;
    public String bgmurl;
    public int duration;
    public int type;
}
