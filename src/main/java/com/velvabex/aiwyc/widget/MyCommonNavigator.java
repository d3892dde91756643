/*
 * A CommonNavigator subclass with only a pass-through constructor, so all behaviour comes from the
 * library.
 */
package com.velvabex.aiwyc.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The tab row the app puts into its MagicIndicator bars.
 */
public class MyCommonNavigator extends CommonNavigator {

    public MyCommonNavigator(Context context) {
        super(context);
    }
}
