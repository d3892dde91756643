/*
 * Refreshes and applies the signed-in user's VIP state and spends coins. Changes are announced by
 * posting RxBus "refresh" events tagged userinfo, vip, coin or export. consumeVip loads account
 * data through api.ConsumeManager, stores the coin count, writes the VIP end time and status into
 * CommonSetting, then asks TokenManager to refresh the token. For the "payVip" type it repeats the
 * request while the fetched end time still equals the stored one, and it counts these attempts in
 * CommonSetting's consume counter. pay forwards a coin purchase to CoinConsumer and updates
 * UserStore's coin count on success.
 */
package com.velvabex.aiwyc.login;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.api.CoinConsumer;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.AppContract.HandlerHelper;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.requests.bean.ConsumeInfo;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;

public class VipManager implements MessageSink {
    private static VipManager instance;
    private static Context appContext;

    private VipManager(Context context) {
        this.appContext = context;
    }

    public static synchronized VipManager getInstance(Context context) {
        if (instance == null) {
            instance = new VipManager(context);
        }
        return instance;
    }

    /**
     * An empty or null status is stored as "-1". A status of "1" also resets the charge_num
     * preference to 0. UserStore.init() runs before any setting is written.
     */
    private void applyVipInfo(ErrorCallback callback, String finalVipEndTime, String finalVipStatus) {
        UserStore.init();
        String vipStatus = StringUtil.isEmpty(finalVipStatus) ? "-1" : finalVipStatus;
        CommonSetting.instance().setVipEndTime(finalVipEndTime);
        CommonSetting.instance().setVipStatus(vipStatus);
        RxBus.get().post("refresh", new RxEvent("userinfo"));
        RxBus.get().post("refresh", new RxEvent("vip"));
        RxBus.get().post("refresh", new RxEvent("export"));
        if (vipStatus.equals("1")) {
            SPUtils.put("charge_num", 0);
        }
    }

    /**
     * If no user is logged in, this returns without calling the callback. On success the callback
     * runs before coinCount is set. Integer.parseInt throws NumberFormatException if the returned
     * coin string is not a plain integer.
     */
    public void pay(ResultCallback callback, String payMoney, String payDetail, String coin) {
        if (!UserStore.getInstance().isLoggedIn()) {
            return;
        }
        CoinConsumer coinConsumer = new CoinConsumer(appContext);
        coinConsumer.consumeCoins(new CoinConsumer.ResultCallback() {
            @Override
            public void onFailed(String errorMessage) {
                // The coin and userinfo refresh events are posted on failure as well as on
                // success.
                RxBus.get().post("refresh", new RxEvent("coin"));
                RxBus.get().post("refresh", new RxEvent("userinfo"));
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess(String coin) {
                if (callback != null) {
                    callback.onSuccess();
                }
                UserStore.getInstance().coinCount = Integer.parseInt(coin);
                RxBus.get().post("refresh", new RxEvent("coin"));
                RxBus.get().post("refresh", new RxEvent("userinfo"));
            }
        }, payMoney, payDetail, coin);
    }

    public interface ResultCallback {
        void onSuccess();
        void onFailed();
    }

    public interface ErrorCallback {
        void onError(int code, String message);
    }

    // 主要回去vip信息
    public void consumeVip(String type, ErrorCallback callback) {
        // A logged-out user gets a cleared end time and status "-1", and the pages refresh. No
        // request is made and the callback is not called.
        if (!UserStore.getInstance().isLoggedIn()) {
            // 未登录的情况下只刷页面
            CommonSetting.instance().setVipEndTime("");
            CommonSetting.instance().setVipStatus("-1");
            RxBus.get().post("refresh", new RxEvent("vip"));
            RxBus.get().post("refresh", new RxEvent("userinfo"));
            return;
        }

        // With no network the callback receives code 400 and no request is made.
        if (!Utils.isHasNet(appContext)) {
            if (callback != null) {
                callback.onError(400, "请检查网络");
            }
            return;
        }
        // Limits the payVip retry loop for every type. Once the counter is above 20 (that is, at
        // 21), it is reset to 0 and this call returns with no request and no callback.
        if(CommonSetting.instance().getConsumeNums()>20){
            CommonSetting.instance().setConsumeNums(0);
            return;
        }
        com.velvabex.aiwyc.api.ConsumeManager consumeInfoLoader = new com.velvabex.aiwyc.api.ConsumeManager(appContext);
        consumeInfoLoader.loadConsumeInfo(new com.velvabex.aiwyc.api.ConsumeManager.ConsumeInfoCallback() {
            @Override
            public void onConsumeInfo(ConsumeInfo consumeInfo) {
                // This is the ConsumeManager from this package, which is separate from the
                // api.ConsumeManager that loaded the data. The coin string is saved before any VIP
                // check.
                ConsumeManager.getInstance().saveCountFromString(consumeInfo.coins);
                if (type.equals("payVip")) {
                    // 如果vip时间一直没有改变的话，会一直被检测
                    if (CommonSetting.instance().getVipEndTime().equals(consumeInfo.vipendtime)) {
                        // 时间一直没有改变的话，再次检测
                        CommonSetting.instance().setConsumeNums(CommonSetting.instance().getConsumeNums() + 1);
                        // Each unchanged result adds one to the counter and issues a new request.
                        // After 21 unchanged results, the guard above ends the loop without
                        // applying the VIP info.
                        consumeVip("payVip",callback);
                    } else {
                        applyVipInfo(callback, consumeInfo.vipendtime, consumeInfo.vipStatus);
                    }
                } else {
                    applyVipInfo(callback, consumeInfo.vipendtime, consumeInfo.vipStatus);
                }
                // The token refresh runs after every successful load, including those that go on
                // to retry.
                TokenManager.getInstance().refreshToken(true);
            }

            @Override
            public void onFailed(String errorMessage) {
                if (callback != null) {
                    callback.onError(400, "请求失败");
                }
            }
        });
    }

    /**
     * Passes an empty type, so fetched VIP info is applied at once with no retry. The null
     * callback means errors go unreported.
     */
    public void refreshVip(PayCallback callback) {
        consumeVip("", null);
    }

    /**
     * Each MessageSink method delegates to HandlerHelper and passes this instance as the sink.
     */
    @Override
    public void showMessageRes(int id) {
        HandlerHelper.showMessageRes(this, id);
    }

    @Override
    public void showMessage(CharSequence text) {
        HandlerHelper.showMessage(this, text);
    }

    @Override
    public void showObjectDelayed(Object object, long delay) {
        HandlerHelper.showObjectDelayed(this, object, delay);
    }

    @Override
    public void showObject(Object object) {
        HandlerHelper.showObject(this, object);
    }

    @Override
    public void showText(CharSequence text) {
        HandlerHelper.showText(this, text);
    }

    public interface PayCallback {
        void onSuccess();
        void onFailed(String errorMessage);
    }

}
