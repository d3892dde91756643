/*
 * Holds a user id, a number and a state as strings, each null until set.
 */
package com.velvabex.aiwyc.requests.bean;

public class BanInfo {
    /**
     * userid : 123
     * number : 4
     * state : 2
     */

    public String userid;
    public String number;
    public String state;
}
