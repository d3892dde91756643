/*
 * Sensitive-word check reply whose data, hits and wordHitPositions lists reuse this type, so each
 * nesting level fills only the fields it carries.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

/**
 * desc: 敏感词检测
 */
public class SensitivityInfo {


    /** {"error_code":0,"error_msg":"success","data":[{"conclusionType":2,"hits":[{"probability":0.708785,"datasetName":"东莞自定义本地关键词库","wordHitPositions":[{"length":2,"position":5}],"keyword":"江西","label":"灰度_灰色小说","libType":1,"libId":15809,"words":["江西"]}],"wordHitPositions":[{"length":2,"position":3}],"tips":""}]} */


    public int error_code;
    public String error_msg;
    public List<SensitivityInfo> data;


    /**
     * Primitive, so like error_code it reads 0 when unset.
     */
    public int conclusionType;

    public List<SensitivityInfo> hits;

    public List<SensitivityInfo> wordHitPositions;


    public String keyword;
}
