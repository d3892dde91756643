package com.velvabex.aiwyc.requests.bean;

import java.io.Serializable;

/**
 * desc: 背景音乐
 */
public class BgMusicItem implements Serializable{


    /**
     * id : 1
     * md5 : aacb0064f9cf2afc2f18653125c4af44
     * name : 测试背景音乐
     * score : 10
     * size : 886606
     */

    private static final long serialVersionUID = 1L;
    /**
     * All values are strings, including size and score, so numeric use needs a parse. In the
     * sample, size 886606 is a plain count.
     */
    public String id;
    public String md5;
    public String name;
    public String score;
    public String size;
    /**
     * The url field has no sample value above; it is bound by name like the others.
     */
    public String url;
}
