/*
 * Holds a charge-list product's two price strings; only price has a getter, and promotionPrice is
 * read directly.
 */
package com.velvabex.aiwyc.manager.bean;

import java.io.Serializable;

/**
 * A product of the charge list (command 1041, Data.product). Prices are decimal strings in yuan.
 */
public class ChargeInfo implements Serializable {

    public String price;
    public String promotionPrice;

    public String getPrice() {
        return price;
    }
}
