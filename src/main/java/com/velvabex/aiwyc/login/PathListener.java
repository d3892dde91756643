package com.velvabex.aiwyc.login;

/**
 * 路径回调
 */
public abstract class PathListener {

    /**
     * 回调路径
     * @param path
     */
    public abstract void accept(String path);

}
