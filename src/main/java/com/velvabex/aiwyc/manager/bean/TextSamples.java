/*
 * Holds a status and descinfo pair with a list of text sample entries, each entry carrying a
 * title, type, body text, audio and lyric links, fee, usage count, anchor and background names and
 * a duration. Data goes in only through setters and comes out through getters. Nothing is
 * validated, parsed or copied, so the stored references are exactly what callers pass in. toString
 * renders the whole tree, and the items list prints through each ItemsBean.toString.
 */
package com.velvabex.aiwyc.manager.bean;

import java.util.List;

/**
 * 字符串样本
 */
public class TextSamples {


    /**
     * status : 1
     * descinfo : data
     */

    private String status;
    private String descinfo;
    /**
     * Null until setItems runs. getItems hands back this same reference, so callers must
     * null-check it, and any edit to the returned list changes this object.
     */
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show up here.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Only status and descinfo are quoted, so an object that was never set prints as
        // status='null', descinfo='null', items=null.
        return "TextSamples{" +
                "status='" + status + '\'' +
                ", descinfo='" + descinfo + '\'' +
                ", items=" + items +
                '}';
    }

    /**
     * One sample entry. All of its fields are nullable and are held as given.
     */
    public static class ItemsBean {
        /**
         * id : 3
         * title : 有钱生活 : 打领带
         * type : 2
         * text : 先保证自己的吃饭问题，然后再谈生活，每个人都不想平凡一辈子，其实生活是要先搞好自己，再顾家庭。钱，再多也就是一串数字，有了钱可以让你感到幸福，但不能说有钱就是幸福。与其天天工作用钱来接力生活，我还不如好好给自己过一下呢。
         * usedtimes :
         * fee : 2
         * anchorname :
         * anchorid :
         * bgname :
         * duration :
         */

        private String id;
        private String title;
        private String type;
        private String text;
        private String mp3url;
        /**
         * usedtimes and duration are typed Object, so check their runtime type with instanceof
         * before treating them as numbers. A direct cast to Integer throws ClassCastException if
         * another type was stored.
         */
        private Object usedtimes;
        private String fee;
        private String lrcurl;
        private String anchorname;
        private String anchorid;
        private String bgname;
        private Object duration;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getMp3url() {
            return mp3url;
        }

        public Object getUsedtimes() {
            return usedtimes;
        }

        /**
         * Fee is text, for example "2" in the sample above. Integer.parseInt throws
         * NumberFormatException on null or non-numeric values.
         */
        public String getFee() {
            return fee;
        }

        public String getLrcurl() {
            return lrcurl;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public String getBgname() {
            return bgname;
        }

        public Object getDuration() {
            return duration;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setMp3url(String mp3url) {
            this.mp3url = mp3url;
        }

        public void setUsedtimes(Object usedtimes) {
            this.usedtimes = usedtimes;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setLrcurl(String lrcurl) {
            this.lrcurl = lrcurl;
        }

        public void setAnchorname(String anchorname) {
            this.anchorname = anchorname;
        }

        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public void setBgname(String bgname) {
            this.bgname = bgname;
        }

        public void setDuration(Object duration) {
            this.duration = duration;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, while the two Object fields print bare
            // through their own toString. Text may be long, so this output can be large.
            return "ItemsBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    ", mp3url='" + mp3url + '\'' +
                    ", usedtimes=" + usedtimes +
                    ", fee='" + fee + '\'' +
                    ", lrcurl='" + lrcurl + '\'' +
                    ", anchorname='" + anchorname + '\'' +
                    ", anchorid='" + anchorid + '\'' +
                    ", bgname='" + bgname + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }
}
