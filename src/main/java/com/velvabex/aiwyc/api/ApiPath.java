/*
 * Maps each server area to the URL path prefix that request helpers read through getPath.
 */
package com.velvabex.aiwyc.api;

public enum ApiPath {
    PRODUCT("/biz/product"),
    RIGHTS("/biz/rights"),
    BASE_API("/biz/base/api"),
    BASE("/biz/base");

    private final String path;

    ApiPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
