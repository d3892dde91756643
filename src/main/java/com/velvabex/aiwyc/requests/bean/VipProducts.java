/*
 * Read-only product record with no setters. It is Serializable, so it can be put into an Intent or
 * Bundle between screens.
 */
package com.velvabex.aiwyc.requests.bean;

import java.io.Serializable;

/**
 * One product of the product list (command 10201): VIP plans and credit packs. Prices are decimal
 * strings in yuan; duration is the plan length in days.
 */
public class VipProducts implements Serializable {

    private String productid;
    private String productname;
    private String title;
    private String note;
    /**
     * Price actually charged, kept as text; parse it before comparing, since "9.90" and "9.9"
     * differ as strings.
     */
    private String realprice;
    private String orginalprice;
    private int duration;
    private int sellquantity;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getOrginalprice() {
        return orginalprice;
    }

    public int getDuration() {
        return duration;
    }

    public int getSellquantity() {
        return sellquantity;
    }
}
