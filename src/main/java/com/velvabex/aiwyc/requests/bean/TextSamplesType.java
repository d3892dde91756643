/*
 * Read-only holder of the category list: status and descinfo describe the reply, and items holds
 * the categories in list order.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

/**
 * Text sample categories (command 1026, cached in the text samples types file).
 */
public class TextSamplesType {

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

    /**
     * One category; type matches TextSamples.ItemsBean.type.
     */
    public static class ItemsBean {

        /**
         * Compared as a string with a sample's type to group samples under this category.
         */
        private String type;
        private String title;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
