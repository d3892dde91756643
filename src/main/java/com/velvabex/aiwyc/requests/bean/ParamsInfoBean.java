/*
 * Serializable bag of optional text inputs such as type, gender, goal, topic, tone, days, job,
 * time, language and product. Every field is public and null until set.
 */
package com.velvabex.aiwyc.requests.bean;

import java.io.Serializable;

public class ParamsInfoBean implements Serializable{

    public String type;

    public String gender;

    public String identity;

    public String goal;

    public String number;

    public String meaning;

    public String reason;

    public String frequency;

    public String platform;

    public String question;

    public String topic;

    public String target;

    public String information;

    public String myname;

    public String othersname;

    public String work; //相关的工作经历

    public String dream; //职业梦想

    public String content; //即将前往岗位的介绍

    public String experience; //什么方面遇到瓶颈

    /**
     * Self-typed, so it can hold a second full set of these inputs. Check it for null before
     * reading through it.
     */
    public ParamsInfoBean infoBean;

    public String fundamentals;

    public String discipline;

    public String object;

    public String destination;

    public String birthday;

    public String surname;

    public String requirement;//产品需求

    public String tone;

    public String days;

    public String health;

    public String point;

    public String job;//职业

    public String time;// 时间

    public String starsign; //星座

    public String language; //语言

    public String scene; //未来场景

    public String product; //产品

}
