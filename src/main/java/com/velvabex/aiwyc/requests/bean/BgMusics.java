/*
 * Describes background music grouped into categories. The outer status and descinfo envelope holds
 * a list of categories, and each category holds a typename, a typeid and its own list of music
 * items with name, size, score, md5, id and url. Every list is stored and returned by reference
 * and stays null until set. Walking the data therefore means null-checking items, then each
 * category's item list.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

public class BgMusics {

    /**
     * status : 1
     * descinfo : data
     */

    private String status;
    private String descinfo;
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

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One category. Its item list is the only link to the music entries it contains.
     */
    public static class ItemsBean {
        /**
         * typename : 测试分类
         * typeid : 1
         */

        private String typename;
        private String typeid;
        private List<ItemBean> item;

        public String getTypename() {
            return typename;
        }

        public String getTypeid() {
            return typeid;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {
            /**
             * name : 测试的背景音乐333
             * size : 886606
             * score : 10
             * md5 : aacb0064f9cf2afc2f18653125c4af44
             * id : 1
             */

            private String name;
            /**
             * size and score are text, for example size "886606" in the sample above, so parse
             * them before doing arithmetic.
             */
            private String size;
            private String score;
            /**
             * Typed Object unlike its neighbours, so check its runtime type before use. Casting
             * straight to String throws ClassCastException if a non-String was stored.
             */
            private Object md5;
            private String id;
            /**
             * Not in the sample above, and stays null unless set.
             */
            private String url;

            public String getName() {
                return name;
            }

            public String getSize() {
                return size;
            }

            public String getScore() {
                return score;
            }

            public Object getMd5() {
                return md5;
            }

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setMd5(Object md5) {
                this.md5 = md5;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
