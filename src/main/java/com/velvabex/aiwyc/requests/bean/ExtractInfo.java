/*
 * Response holder whose Data and Response fields reuse this type for nested levels.
 */
package com.velvabex.aiwyc.requests.bean;

/**
 * desc: 语音提取 返回信息
 */
public class ExtractInfo {

    public String AudioDuration;
    public String Result;
    public ExtractInfo Data;

    public ExtractInfo Response;

}
