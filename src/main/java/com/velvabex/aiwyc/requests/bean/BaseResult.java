/*
 * Serializable envelope with a status string and a descinfo string that carries data or a URL.
 */
package com.velvabex.aiwyc.requests.bean;

import java.io.Serializable;

public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 1
     */
    public String status;
    /**
     * data 或者是Url
     */
    public String descinfo;

}
