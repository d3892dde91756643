// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng share SDK, which no registry serves
// here.
package com.umeng.socialize.bean;

/**
 * The platforms the app signs in with or shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    QQ("qq");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
