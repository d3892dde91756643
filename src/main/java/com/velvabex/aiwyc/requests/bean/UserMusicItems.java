/*
 * Extends BaseResult with a list of BgMusicItem entries that starts empty, so a new instance never
 * has a null list.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.ArrayList;

/**
 * 背景音乐
 *
 */
public class UserMusicItems extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<BgMusicItem> items = new ArrayList<BgMusicItem>();
}
