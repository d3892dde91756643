/*
 * Starts the analytics SDK and then ties it to a device and user. initGravityEngineSDK builds a
 * config from the shared access token and can switch it to debug mode. It then starts the SDK,
 * keeps the returned object in a static field and turns on automatic event collection.
 * initDeviceId later reuses that stored object: it loads the user store so the current user name
 * is set, then calls initialize with the token, device id, name and app channel. The outcome is
 * only logged.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;

import cn.belnoro.android.GEConfig;
import cn.belnoro.android.GravityEngineSDK;
import cn.belnoro.android.InitializeCallback;

import com.velvabex.aiwyc.db.UserStore;

import java.util.ArrayList;
import java.util.List;

import logging.core.log.Logger;

import org.json.JSONObject;

public class GravityEngineHelper {

    /**
     * Set only by initGravityEngineSDK; until that runs, getInstance returns null.
     */
    private static GravityEngineSDK mInstance;

    /**
     * Must run before initDeviceId or enableAutoTrack, since both read the instance set here and
     * would dereference null otherwise.
     */
    public static void initGravityEngineSDK(Context context, boolean isDebug) {
        // The config is keyed by the same token that initDeviceId later passes to initialize.
        GEConfig gravityengineConfig = GEConfig.getInstance(context, GravityEngineConstants.ACCESS_TOKEN);
        if (isDebug) {
            gravityengineConfig.setMode(GEConfig.ModeEnum.DEBUG);
        }
        // Stored before enableAutoTrack runs, because enableAutoTrack reads the SDK back through
        // getInstance.
        mInstance = GravityEngineSDK.setupAndStart(gravityengineConfig);
        // 开启自动事件采集
        enableAutoTrack();
    }

    /**
     * The result reaches only the callback below, which logs success or the error message; nothing
     * is returned or thrown to the caller.
     */
    public static void initDeviceId(String deviceId){
        GravityEngineSDK instance = getInstance();
        // 先加载用户信息，再读取用户名
        UserStore.init();
        // UserStore.init runs just before this so that userName is read after the store has been
        // loaded.
        instance.initialize(GravityEngineConstants.ACCESS_TOKEN,deviceId,UserStore.userName,
                Utils.getAppChannel(),new InitializeCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, JSONObject jsonObject1) {
                        // 成功初始化
                        Logger.log("initialize success");
                    }
                    @Override
                    public void onFailed(String errMessage, JSONObject config) {
                        // 错误回调
                        // errMessage：错误信息
                        Logger.log("initialize failed "+errMessage);
                    }
                },false );
    }

    /**
     * 获取SDK Instance
     */
    public static GravityEngineSDK getInstance() {
        return mInstance;
    }

    /**
     * Enable 全埋点
     */
    public static void enableAutoTrack() {
        // Only the types added to this list are collected automatically; adding or removing an
        // entry changes collection with no other call needed.
        List<GravityEngineSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        // $AppInstall
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
        // $AppEnd
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
        // $AppCrash
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
        // $AppViewScreen
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        // $AppClick
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);

        // Throws NullPointerException if called before the SDK has been started, since getInstance
        // returns null then.
        getInstance().enableAutoTrack(eventTypeList);
    }
}
