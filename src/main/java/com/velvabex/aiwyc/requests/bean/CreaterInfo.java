/*
 * Serializable settings for one input item: title, key, hint, choices, limits, indexes, height and
 * display flags.
 */
package com.velvabex.aiwyc.requests.bean;

import java.io.Serializable;

public class CreaterInfo implements Serializable {
    public String title;
    public String key;
    public String hintStr;
    public int index;
    public int type;
    public String[] infos;
    public int limit;
    public int promptIndex;
    public int inputHeight;
    public boolean isNumber;
    public boolean isLimitNumber;
    public boolean isShowStar;
}
