/*
 * Shows a coupon offer in a dialog and turns a buy tap into a pay-type callback. onCreate fills in
 * the coupon's name, price, discounted price and end date, and starts a countdown to the coupon's
 * end time. Callers set the coupon, products and click listener before show(), because onCreate
 * reads the coupon and products and applyCoupon calls the listener. Every click reaches onClick.
 * Buying needs the choice flag, which comes from the choice icon or from accepting an
 * AgreementDialog. Buying or closing saves the coupon as JSON under "vip_coupon" when nothing is
 * stored there yet, and posts a "coupon_get" event on the "refresh" bus tag.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.VoidCallback;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.requests.bean.CouponInfos;
import com.velvabex.aiwyc.requests.bean.VipProducts;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.DateUtils;

/********************************************************
 * 描述:优惠券
 ***********************************************************/
public class CouponDialog extends Dialog implements View.OnClickListener {
    private ImageView wechatIv,choiceIv, alipayIv;
    private CountdownView countdownView;
    private TextView nameTv, endTimeTv, priceTv, discountTv, discountPriceTv, oldPriceTv, xieyiTv;
    private View wechatView, buyView, closeView, choiceView, alipayView, agreementView;
    /**
     * Gate for buying: the choice icon toggles it, and the AgreementDialog callback sets it to
     * true.
     */
    boolean couponChosen = false;
    /**
     * 1 means the m_wechat_ll row is chosen and 2 means the m_alipay_ll row, so the second row
     * starts out selected. The value is handed to itemsClickListener when buying.
     */
    int payType = 2;
    Context context;
    CouponInfos coupon;

    int couponPosition = 0;
    String couponFilePath;

    VipProducts products;

    ItemClickListener itemsClickListener;

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    public void setCouponPosition(int couponPosition) {
        this.couponPosition = couponPosition;
    }

    public void setItemsClickListener(ItemClickListener itemsClickListener) {
        this.itemsClickListener = itemsClickListener;
    }

    public void setProducts(VipProducts products) {
        this.products = products;
    }

    public CouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Looks up views in the window's decor view, so it must run after setContentView. choiceView
     * and choiceIv share the id m_choice_iv, and agreementView and xieyiTv share m_xieyi_tv, so
     * each pair is the same view.
     */
    private void bindViews(View view) {
        countdownView = view.findViewById(R.id.m_coupon_time_tv);
        nameTv = view.findViewById(R.id.m_name_tv);
        endTimeTv = view.findViewById(R.id.m_endtime_tv);
        priceTv = view.findViewById(R.id.m_price_tv);
        discountTv = view.findViewById(R.id.m_discount_tv);
        discountPriceTv = view.findViewById(R.id.m_discount_price_tv);
        oldPriceTv = view.findViewById(R.id.m_old_price_tv);
        wechatIv = view.findViewById(R.id.m_wechat_iv);
        alipayIv = view.findViewById(R.id.m_alipay_iv);
        choiceIv = view.findViewById(R.id.m_choice_iv);
        xieyiTv = view.findViewById(R.id.m_xieyi_tv);
        wechatView = view.findViewById(R.id.m_wechat_ll);
        alipayView = view.findViewById(R.id.m_alipay_ll);
        buyView = view.findViewById(R.id.m_buy_tv);
        closeView = view.findViewById(R.id.m_close_iv);
        choiceView = view.findViewById(R.id.m_choice_iv);
        agreementView = view.findViewById(R.id.m_xieyi_tv);
        wechatView.setOnClickListener(v -> onWechatLayoutClick(v));
        alipayView.setOnClickListener(v -> onAlipayLayoutClick(v));
        buyView.setOnClickListener(v -> onBuyClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));
        choiceView.setOnClickListener(v -> onChoiceClick(v));
        agreementView.setOnClickListener(v -> onAgreementClick(v));
    }

    private void onAgreementClick(View v) {
        onClick(v);
    }

    private void onChoiceClick(View v) {
        onClick(v);
    }

    private void onCloseClick(View v) {
        onClick(v);
    }

    private void onBuyClick(View v) {
        onClick(v);
    }

    private void onAlipayLayoutClick(View v) {
        onClick(v);
    }

    private void onWechatLayoutClick(View v) {
        onClick(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //微信
            case R.id.m_wechat_ll:
                payType=1;
                // Both icons are redrawn from payType so that exactly one row shows as chosen.
                wechatIv.setImageResource(payType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                alipayIv.setImageResource(payType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                break;

            //支付宝
            case R.id.m_alipay_ll:
                payType=2;
                wechatIv.setImageResource(payType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                alipayIv.setImageResource(payType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
                break;

            //购买
            case R.id.m_buy_tv:
                // Without the choice flag an AgreementDialog opens instead. Its callback sets the
                // flag and icon and then buys, and the return keeps this dialog open until then.
                if (!couponChosen){
                    AgreementDialog agreementDialog = new AgreementDialog(context);
                    agreementDialog.setCallback(new VoidCallback() {
                        @Override
                        public void onVoidEvent() {
                            choiceIv.setImageResource(R.mipmap.icon_choose);
                            couponChosen=true;
                            applyCoupon();
                        }
                    });
                    agreementDialog.show();
                    return;
                }
                applyCoupon();
                break;
            case R.id.m_close_iv:
                // Closing still saves the first coupon and announces it, so the offer is kept even
                // when the user dismisses it.
                if(StringUtil.isEmpty((String) SPUtils.get("vip_coupon", ""))){
                    SPUtils.put("vip_coupon", new Gson().toJson(coupon));

                    RxEvent event = new RxEvent("coupon_get");
                    event.setCouponInfos(coupon);
                    RxBus.get().post("refresh", event);
                }
                dismiss();
                break;
            case R.id.m_choice_iv:

                // Toggles the flag and swaps the icon to match. The agreement callback uses
                // icon_choose, while this path uses icon_choice_blue.
                if (couponChosen){
                    couponChosen=false;
                    choiceIv.setImageResource(R.mipmap.icon_coupon_unchoice);
                }else {
                    choiceIv.setImageResource(R.mipmap.icon_choice_blue);
                    couponChosen=true;
                }

                break;
                //协议
            case R.id.m_xieyi_tv:
                // The cast requires the dialog's context to be an Activity, or it throws
                // ClassCastException.
                HelpActivity.startFromActivity((Activity) context,"会员协议",
                        "http://www.agreements.example/newapp/default/#/pages/agreement/agreement?app=伪原创&abb=Sample&c=Sample Corp&type=xz&appid=YOUR_APP_ID");
                break;

        }

    }

    //使用优惠券
    private void applyCoupon(){

        // Only the first coupon is stored, and a later coupon never overwrites a non-empty
        // "vip_coupon" entry.
        if(StringUtil.isEmpty((String) SPUtils.get("vip_coupon", ""))){
        SPUtils.put("vip_coupon", new Gson().toJson(coupon));

        RxEvent event = new RxEvent("coupon_get");
        event.setCouponInfos(coupon);
        RxBus.get().post("refresh", event);
    }
        // itemsClickListener must be set before a buy tap, or this throws NullPointerException.
        itemsClickListener.onItemsClick(payType);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        View view = getWindow().getDecorView();
        bindViews(view);

        // The width is the screen width minus Utils.dip2px(context, 80), and the height wraps the
        // content.
        getWindow().setLayout(Utils.getScreenW(context) - Utils.dip2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT);

        xieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));

        if (coupon != null) {

            // An empty end_time means the coupon's window has not been fixed yet. The start time
            // is now in Unix seconds, and the end is the earlier of start plus the remote coupon
            // time and the coupon's own endtime.
            if (StringUtil.isEmpty(coupon.end_time)) {
                //优惠券开始时间
                coupon.start_time = (System.currentTimeMillis() / 1000) + "";

                //默认配置时长
                int couponTime = RemoteConfig.getInstance(context).getCouponTime();

                //配置的结束时间
                long currentEnd = Long.parseLong(coupon.start_time) + couponTime;
                coupon.end_time = currentEnd + "";

                // endtime is parsed from "yyyy-MM-dd HH:mm:ss" into Unix seconds. Example: start
                // 1000 and coupon time 86400 give currentEnd 87400. An endtime of 50000 gives
                // 50000 - 87400 < 0, so end_time becomes 50000.
                long strEndTime2 = Long.parseLong(DateUtils.parseToUnixSeconds(coupon.endtime, "yyyy-MM-dd HH:mm:ss"));
                if (strEndTime2 - currentEnd > 0) {

                    //大于配置时间 用 配置时间
                    coupon.end_time = currentEnd + "";

                } else {

                    //小于配置时间 用 优惠券时间
                    coupon.end_time = strEndTime2 + "";
                }


            }


            // The window length in seconds picks the countdown fields. Below 86400 days are
            // hidden, and otherwise days are shown.
            long totalTime = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);

            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            if (totalTime < 3600) {

                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);

            } else if (totalTime < 86400) {
                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else {
                builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            }
            DynamicConfig dynamicConfig = builder.build();
            countdownView.dynamicShow(dynamicConfig);

            // The remaining seconds are counted from now, not from start_time, and the view takes
            // milliseconds. Example: end_time 87400 and now 1400 give 86000 s, which starts the
            // view at 86,000,000 ms.
            long startTimeS = Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000);
            countdownView.start(startTimeS * 1000);

            nameTv.setText(coupon.desc);

            endTimeTv.setText(DateUtils.formatUnixSeconds(coupon.end_time + "", "yyyy-MM-dd"));

            // Shows the coupon amount, trimmed to at most two decimals by "#.##".
            priceTv.setText(Utils.setFormat("#.##", coupon.price) + "");
            discountTv.setText("终身会员仅");
            // The final price is realprice minus the coupon price. For example 99 and 20.5 give
            // "78.5". Float.parseFloat throws NumberFormatException if either is not numeric.
            discountPriceTv.setText(Utils.setFormat("#.##", (Float.parseFloat(products.getRealprice()) - Float.parseFloat(coupon.price)) + "") + "");
            oldPriceTv.setText(products.getRealprice());

            // setFlags replaces all paint flags, so anti-aliasing has to be turned back on after
            // the strike-through.
            oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceTv.getPaint().setAntiAlias(true);

        }

        couponFilePath = CommonConfig.getCouponFilePath();

    }

}
