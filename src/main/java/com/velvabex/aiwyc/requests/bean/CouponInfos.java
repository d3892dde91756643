package com.velvabex.aiwyc.requests.bean;

import java.util.List;

/**
 * A single class serves both the response wrapper and each coupon. The outer object fills coupo,
 * descinfo and status, and each element fills the coupon fields.
 */
public class CouponInfos {

    /**
     * coupo : [{"valid":"0","id":"2","desc":"五一活动","start_time":"2018-04-29 10:57:00","end_time":"2018-05-25 13:08:00","price":"5"},{"valid":"0","id":"3","desc":"six_activity","start_time":"2018-04-29 10:58:00","end_time":"2018-05-19 10:58:00","price":"6"},{"valid":"0","id":"4","desc":"65test","start_time":"2018-04-29 10:59:00","end_time":"2018-05-17 10:59:00","price":"65"}]
     * descinfo : data
     * status : 1
     */

    public List<CouponInfos> coupo;
    public String descinfo;
    public String status;
    /**
     * valid : 0
     * id : 3
     * desc : six_activity
     * start_time : 2018-04-29 10:58:00
     * end_time : 2018-05-19 10:58:00
     * price : 6
     */
    public String valid;
    public String id;
    public String desc;
    /**
     * The sample uses end_time, while endtime below is a separate key. Neither field fills the
     * other.
     */
    public String end_time;
    public String start_time;
    public String price;

    public String endtime;
    public String appid;
}
