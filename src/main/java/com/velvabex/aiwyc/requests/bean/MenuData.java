/*
 * Pairs an int image id with a name for one menu item. The id reads 0 until set.
 */
package com.velvabex.aiwyc.requests.bean;

public class MenuData {
    private int menuImgId;
    private String menuName;

    public int getMenuImgId() {
        return menuImgId;
    }

    public void setMenuImgId(int menuImgId) {
        this.menuImgId = menuImgId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
