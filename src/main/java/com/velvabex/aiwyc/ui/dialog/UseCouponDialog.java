/*
 * Shows a coupon purchase dialog. The caller sets the charge info, the coupon and an item
 * listener, then shows it, and onCreate fills in the prices and a countdown to the coupon's end.
 * The user picks a pay type and must accept the agreement, either with the checkbox or through a
 * ShowVipXieyiDialog, before confirmUse reports the pay type. Closing and confirming both store
 * the coupon as JSON under the vip_coupon preference and post a coupon_get event on the RxBus
 * refresh tag, but only when nothing is stored there yet.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.manager.bean.ChargeInfo;
import com.velvabex.aiwyc.requests.bean.CouponInfos;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.net.VoidCallback;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.baseutils.toast.DateUtils;

public class UseCouponDialog extends Dialog implements View.OnClickListener {


    /**
     * Receives payType on confirmation, so it must be set before the buy button is tapped.
     */
    ItemClickListener itemsListener;
    Context context;

    /**
     * Whether the agreement has been accepted; once it is true, the buy button skips the agreement
     * prompt.
     */
    boolean checked = false;
    /**
     * Starts at 2, which matches the m_alipay_ll row; m_wechat_ll sets it to 1. The value is
     * handed unchanged to itemsListener.
     */
    int payType = 2;
    /**
     * Must be set before show whenever a coupon is set, because onCreate parses its
     * promotionPrice.
     */
    ChargeInfo chargeInfo;
    String couponFilePath;
    int couponType = 0;
    /**
     * Read in onCreate and also changed there: start_time and end_time are filled in when end_time
     * is empty.
     */
    CouponInfos couponInfos;

    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_discount_price_tv)
    TextView mDiscountPriceTv;
    @BindView(R.id.m_discount_tv)
    TextView mDiscountTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_endtime_tv)
    TextView mEndtimeTv;
    @BindView(R.id.m_old_price_tv)
    TextView mOldPriceTv;
    @BindView(R.id.m_xieyi_tv)
    TextView mXieyiTv;
    @BindView(R.id.m_wechat_iv)
    ImageView mWechatIv;
    @BindView(R.id.m_alipay_iv)
    ImageView mAlipayIv;

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }

    public void setItemsListener(ItemClickListener itemsListener) {
        this.itemsListener = itemsListener;
    }

    @Override
    @OnClick({R.id.m_wechat_ll, R.id.m_alipay_ll, R.id.m_choice_iv, R.id.m_xieyi_tv, R.id.m_close_iv, R.id.m_buy_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_wechat_ll:
                payType = 1;
                // Both icons are refreshed so that only the chosen row shows the choice icon.
                mWechatIv.setImageResource(payType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                mAlipayIv.setImageResource(payType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);

                break;
            case R.id.m_alipay_ll:
                payType = 2;
                mWechatIv.setImageResource(payType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                mAlipayIv.setImageResource(payType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                break;
            case R.id.m_buy_tv:
                // Without acceptance the purchase is deferred. The prompt's sure button marks the
                // agreement accepted and then completes the purchase, while cancel leaves checked
                // false and nothing is bought.
                if (!checked) {
                    ShowVipXieyiDialog showVipXieyiDialog = new ShowVipXieyiDialog(context);
                    showVipXieyiDialog.setListener(new VoidCallback() {
                        @Override
                        public void onVoidEvent() {
                            mChoiceIv.setImageResource(R.mipmap.icon_choose);
                            checked = true;
                            confirmUse();
                        }
                    });
                    showVipXieyiDialog.show();
                } else {
                    confirmUse();
                }

                break;

            case R.id.m_choice_iv:
                // Flips the acceptance flag and swaps the checkbox icon to match the new state.
                if (checked) {
                    checked = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_coupon_unchoice);
                } else {
                    mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                    checked = true;
                }
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.start((Activity) context, "会员协议",
                        "http://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=伪原创&abb=Example&c=ExampleCompany&type=xz");
                break;
            case R.id.m_close_iv:
                // Stores the coupon the same way confirmUse does but never calls itemsListener;
                // the empty check keeps a coupon that is already stored from being overwritten.
                if (StringUtil.isEmpty((String) SPUtils.get("vip_coupon", ""))) {
                    SPUtils.put("vip_coupon", new Gson().toJson(couponInfos));
                    RxEvent couponGetEvent = new RxEvent("coupon_get");
                    couponGetEvent.setCouponInfos(couponInfos);
                    RxBus.get().post("refresh", couponGetEvent);
                }
                dismiss();
                break;
        }
    }

    /**
     * Saves the coupon if none is stored yet, then reports payType and dismisses, in that order.
     */
    private void confirmUse() {
        if (StringUtil.isEmpty((String) SPUtils.get("vip_coupon", ""))) {
            SPUtils.put("vip_coupon", new Gson().toJson(couponInfos));
            RxEvent couponGetEvent = new RxEvent("coupon_get");
            couponGetEvent.setCouponInfos(couponInfos);
            RxBus.get().post("refresh", couponGetEvent);
        }
        itemsListener.onItemsClick(payType);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        ButterKnife.bind(this);
        // The width is the screen width minus the pixel size of 80dp; the height -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        getWindow().setLayout(Utils.getScreenW(context) - Utils.dip2px(context, 80), -2);

        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
        // Without a coupon, the countdown, name and price views keep their layout defaults.
        if (couponInfos != null) {
            //优惠券生效时间
            if (StringUtil.isEmpty(couponInfos.end_time)) {
                //计算截止时间
                couponInfos.start_time = "" + System.currentTimeMillis() / 1000;
                // The coupon lifetime from remote config is added to start_time in seconds: with
                // start 1000 and i 3600, newT is 4600.
                int i = RemoteConfig.getInstance(context).getCouponTime();
                Long newT = Long.parseLong(couponInfos.start_time) + i;
                couponInfos.end_time = "" + newT;
                // endtime, without the underscore, is a separate datetime string, and the coupon
                // ends at whichever of it and newT comes first. If it parses to 3000, first - newT
                // is -1600 and end_time becomes 3000; equal values give the same result either
                // way.
                Long first = Long.parseLong(DateUtils.parseToUnixSeconds(couponInfos.endtime, "yyyy-MM-dd HH:mm:ss"));
                if (first - newT > 0) {
                    couponInfos.end_time = "" + newT;
                } else {
                    couponInfos.end_time = "" + first;
                }
            }
            // The lifetime is measured from start_time rather than from now, and it only picks the
            // countdown format.
            long couponTime = Long.parseLong(couponInfos.end_time) - Long.parseLong(couponInfos.start_time);
            //倒计时
            DynamicConfig dynamicConfig = null;
            // Under 3600 s and under 86400 s days are hidden, and from one day up they are shown;
            // for example, 7200 s hides days and 172800 s shows them.
            if (couponTime < 1 * 60 * 60) {
                dynamicConfig = new DynamicConfig
                        .Builder()
                        .setShowDay(false)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false)
                        .build();
            } else if (couponTime < 1 * 24 * 60 * 60) {
                dynamicConfig = new DynamicConfig
                        .Builder()
                        .setShowDay(false)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false)
                        .build();
            } else {
                dynamicConfig = new DynamicConfig
                        .Builder()
                        .setShowDay(true)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false)
                        .build();
            }

            mCouponTimeTv.dynamicShow(dynamicConfig);

            // The remaining time counts from the current clock in seconds and is turned into
            // milliseconds for start. For example, end_time 4600 at now 4000 starts the countdown
            // at 600000 ms.
            Long cha = Long.parseLong(couponInfos.end_time) - System.currentTimeMillis() / 1000;
            mCouponTimeTv.start(cha * 1000);

            mNameTv.setText(couponInfos.desc);
            mEndtimeTv.setText(DateUtils.formatUnixSeconds("" + couponInfos.end_time, "yyyy-MM-dd"));
            mPriceTv.setText("" + Utils.setFormat("#.##", couponInfos.price));
            mDiscountTv.setText("终身会员仅");
            // The final price is promotionPrice minus the coupon price as floats: 98 and 30 give
            // 68.0, so pp is 68.0 before Utils.setFormat applies the #.## pattern.
            float sub = Float.parseFloat(chargeInfo.promotionPrice) - Float.parseFloat(couponInfos.price);
            String pp = "" + sub;
            mDiscountPriceTv.setText("" + Utils.setFormat("#.##", pp));
            mOldPriceTv.setText(chargeInfo.promotionPrice);
            // setFlags replaces every paint flag, so anti-aliasing is turned back on right after
            // the old price is struck through.
            mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mOldPriceTv.getPaint().setAntiAlias(true);
        }


        couponFilePath = CommonConfig.getCouponFilePath();
    }
}
