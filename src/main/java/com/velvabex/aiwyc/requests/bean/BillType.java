package com.velvabex.aiwyc.requests.bean;

/**
 * desc: 订单类型
 */
public interface BillType {
    /**
     * 消费
     */
    int CONSUME = 0;
    /**
     * 兑换
     */
    int EXCHANGE = 1;
    /**
     * paypal支付
     */
    int PAYPAL = 2;
    /**
     * 支付宝支付
     */
    int ALIPAY = 3;
    /**
     * 微信支付
     */
    int WXPAY = 4;

    /**
     * GooglePlay充值
     */
    int GOOGLEPAY = 5;

    /**
     * 看广告奖励
     */
    int REWARDVIDEO = 6;

    /**
     * 苹果充值
     */
    int APPLEPay = 7;

    /**
     * 苹果合成语音 记录
     */
    int TEXTSAMPLEAPPLE = 8;
    /**
     * 苹果语音重命名 记录
     */
    int RECORDSAMPLEAPPLE = 9;
    /**
     * 语音重命名 记录
     */
    int RECORDSAMPLE = 10;

    /**
     * 幸运转盘获得金币 记录
     */
    int LUCKWHEEL = 11;

    /**
     * 支付宝充值会员
     */
    int PAYALIVIP = 12;

    /**
     * 微信充值会员
     */
    int PAYWXVIP = 13;

    /**
     * 苹果充值会员
     */
    int APPLEPAYVIP = 14;

    /**
     * 会员消费
     */
    int VIPCONSUME = 15;


    /**
     * 推荐好友获取金币
     */
    int RECOMMENT = 17;

    /**
     * 真人合成语音
     */
    int REALBILL = 18;
}
