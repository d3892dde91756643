/*
 * Holds the access token that GravityEngineHelper passes to the analytics SDK.
 */
package com.velvabex.aiwyc.utils;

public class GravityEngineConstants {
    public static final String ACCESS_TOKEN = "YOUR_GRAVITY_ENGINE_ACCESS_TOKEN";
}
