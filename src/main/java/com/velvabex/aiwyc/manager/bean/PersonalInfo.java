/*
 * Plain record of public string fields, one per column of the collection list; nothing checks or
 * converts them.
 */
package com.velvabex.aiwyc.manager.bean;

/**
 * One entry of the personal information collection list: what was collected, when, and why.
 * look names the screen that shows the data; key is the store key of the history.
 */
public class PersonalInfo {

    public String time;
    public String timestamp;
    public String content;
    public String objective;
    public String scene;
    public String collectNum;
    public String look;
    public String key;
}
