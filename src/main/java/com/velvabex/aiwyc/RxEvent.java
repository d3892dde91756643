package com.velvabex.aiwyc;

import com.velvabex.aiwyc.requests.bean.CouponInfos;
import com.velvabex.aiwyc.requests.bean.Mp3Info;

/**
 * The event posted on the RxBus "refresh" tag. Subscribers switch on name (e.g. "userinfo",
 * "login", "coupon_get", "update_audio"); some events carry a payload: a tab index, a coupon, or a
 * chosen media file with a marker of where it came from.
 */
public class RxEvent {

    public String name;

    /**
     * Tab to select for "home_index".
     */
    public int index;

    private CouponInfos couponInfos;
    private Mp3Info mp3Info;
    private String audioPath;

    public RxEvent(String name) {
        this.name = name;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    /**
     * For "update_audio": "video" for a picked media file, "txt" for a picked text document.
     */
    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
