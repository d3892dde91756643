/*
 * Sends conversion events to three reporting SDKs: ConvertReportHelper, the AppLogRouter
 * TrackerManager and GravityEngineHelper. init registers with all three and trackPayment reports a
 * purchase to each after turning the fee string into whole units, while the click and custom-event
 * methods forward only to the AppLogRouter tracker. Callers reach it through a lazily created
 * singleton; the three event-name fields are not read by any method here.
 */
package com.velvabex.aiwyc.login;

import android.content.Context;

import com.velvabex.aiwyc.utils.GravityEngineHelper;
import com.velvabex.aiwyc.utils.StringUtil;

/**
 * 转化跟踪类
 */
public class ConversionTracker {

    private static ConversionTracker instance;

    public String registerEvent = "REGISTER";  // 注册
    public String activationEvent = "ACTIVATION";  // 激活
    public String payEvent = "PAY";  // 支付

    /**
     * 获取单例
     * @return
     */
    public static ConversionTracker getInstance() {
        if (instance == null) {
            synchronized (ConversionTracker.class) {
                if (instance == null) {
                    instance = new ConversionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 转化跟踪初始化
     * @param context
     */
    public void init(Context context) {
        // 初始化穿山甲
        com.bytedance.ads.convert.event.ConvertReportHelper.onEventRegister("aiwyc2", true);

        // 初始化明熠
        com.fenvero.common.AppLogRouter.TrackerManager.getInstance().init(context, null);

        // 引力引擎注册事件
        GravityEngineHelper.getInstance().trackRegisterEvent();
    }

    /**
     * 支付相关数据统计
     */
    public void trackPayment(Context context, String _fee) {
        int fee = 1;
        try {
            if (StringUtil.isNotEmpty(_fee)) {
                // A given fee wins over the configured one, and the cast truncates: "29.9" becomes
                // 29, which the GravityEngineHelper call receives as 10 * 29 * 10 = 2900.
                fee = (int) Float.parseFloat(_fee);
            } else {
                fee = (int) Float.parseFloat(com.fenvero.common.TrackerManager.getInstance().getConfig().getFee());
            }
        } catch (Exception e){
            // A parse failure is only logged; fee keeps its default of 1, so all three reports
            // still go out, the GravityEngineHelper amount being 100.
            e.printStackTrace();
        }
        // 穿山甲统计
        com.bytedance.ads.convert.event.ConvertReportHelper.onEventPurchase("active_pay", "active_pay", "active_pay", 1, "", "¥", true, fee);

        // 明熠统计
        com.fenvero.common.AppLogRouter.TrackerManager.getInstance().trackPayment(context, null);

        // 引力引擎统计
        GravityEngineHelper.getInstance().trackPayEvent(
                10 * fee * 10, //订单价格总价*订单数量 (人民币CNY)
                "CNY", //货币类型, ISO 4217 中定义的 3 个字母的货币代码,如人民币（CNY）为中国大陆内区￥
                "order_id"+System.currentTimeMillis(), //订单 ID
                "月卡", //支付的对象
                "支付宝" //支付渠道
        );
    }

    /**
     * 点击支付渠道
     * @param context
     */
    public void launchPay(Context context) {
        com.fenvero.common.AppLogRouter.TrackerManager.getInstance().launchPay(context, null);
    }

    /**
     * 点击激活码兑换渠道
     * @param context
     */
    public void launchActivation(Context context) {
        com.fenvero.common.AppLogRouter.TrackerManager.getInstance().launchActivation(context, null);
    }

    /**
     * 监控埋点
     * @param context
     * @param category
     * @param action
     * @param name
     */
    public void trackEvent(Context context, String category, String action, String name) {
        // Category, action and name pass through unchanged, with null as the last argument.
        com.fenvero.common.AppLogRouter.TrackerManager.getInstance().trackEvent(context, category, action, name, null);
    }

}
