/*
 * List item with a title, optional text, numeric id, image id and a selected flag. Each
 * constructor sets a different subset of fields; the rest keep defaults of null strings, zero ints
 * and selected false.
 */
package com.velvabex.aiwyc.requests.bean;

public class TextBean {
    public TextBean(String title,String text,int id,int imgId) {
        this.text = text;
        this.title = title;
        this.id = id;
        this.imgId = imgId;
    }
    public TextBean(String title,int id) {
        this.title = title;
        this.id = id;
    }
    public TextBean(String title,int id,boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public TextBean(String title,int id,int imgId) {
        this.title = title;
        this.id = id;
        this.imgId = imgId;
    }

    /**
     * Leaves title and text null, so code reading title from such an item must allow for null.
     */
    public TextBean(int id,int imgId) {
        this.id = id;
        this.imgId = imgId;
    }

    public boolean selected = false;

    public String title;

    public String text;

    public int id;

    public int imgId;
}
