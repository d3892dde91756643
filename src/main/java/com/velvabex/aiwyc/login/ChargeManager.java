/*
 * Decides whether the signed-in user counts as a member, and whether the payment-pending feedback
 * screen applies. isVip combines the login state from UserStore with the status and end time in
 * CommonSetting. useNewFeedback reads a counter through SPUtils.
 */
package com.velvabex.aiwyc.login;

import android.content.Context;

import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Membership state of the signed-in user, from the VIP status and end time that VipManager stores
 * after each account refresh.
 */
public class ChargeManager {

    private static volatile ChargeManager instance;

    private ChargeManager() {
    }

    /**
     * The context is not used; the object holds no state, so every caller gets the same answers.
     */
    public static ChargeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargeManager.class) {
                if (instance == null) {
                    instance = new ChargeManager();
                }
            }
        }
        return instance;
    }

    /**
     * True for a signed-in user whose status is "1" and whose end time, when known, has not
     * passed. An end time in another format than "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" leaves the
     * server's status as the answer.
     */
    public boolean isVip() {
        if (!UserStore.getInstance().isLoggedIn()) {
            return false;
        }
        if (!"1".equals(CommonSetting.instance().getVipStatus())) {
            return false;
        }
        String endTime = CommonSetting.instance().getVipEndTime();
        if (StringUtil.isEmpty(endTime)) {
            return true;
        }
        // Both parses read endTime in the device's default time zone.
        long now = System.currentTimeMillis();
        try {
            // parse(String) does not need to use the whole text, so extra text after the seconds
            // is ignored; a date alone fails here and moves on to the second format.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime).getTime() > now;
        } catch (ParseException e) {
            try {
                // A date alone is valid through that whole day.
                long day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(endTime).getTime();
                // 86,400,000 ms, one day, is added to midnight at the start of that day, so
                // membership ends at the following midnight.
                return day + 24L * 60 * 60 * 1000 > now;
            } catch (ParseException ignored) {
                return true;
            }
        }
    }

    /**
     * True while a payment was started (an order created, see the pay helpers) and has not yet
     * turned into a membership: such users get the feedback screen that offers "paid but not
     * credited". VipManager clears the count once the status is "1".
     */
    public boolean useNewFeedback() {
        // SPUtils.get returns the stored Integer, or 0 when no count was stored; any positive
        // count enables the screen.
        return (Integer) SPUtils.get("charge_num", 0) > 0;
    }
}
