/*
 * A fragment that shows a grid of VIP products passed in through its arguments and keeps the
 * selected product's name, id and prices in fields. It can take a coupon that lowers the first
 * product's price and shows a countdown to the coupon's expiry. It then hands the chosen product
 * to one of two Alipay helpers. Data flows from newInstance through the argument bundle into
 * initData, which fills priceNameMap and selects the first product; grid taps call selectProduct
 * to overwrite the shared price fields. A pay tap checks login, then agreement, then asks for a
 * channel before paying. setCoupon reads bound views and products.get(0), so it must run after
 * onCreateView has loaded a non-empty list.
 */
package com.velvabex.aiwyc.ui.fragment;

import logging.core.log.Logger;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.pay.AlipayHelper;
import com.velvabex.aiwyc.login.pay.AlipayHelper2;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.VoidCallback;
import com.velvabex.aiwyc.requests.bean.CouponInfos;
import com.velvabex.aiwyc.requests.bean.VipProducts;
import com.velvabex.aiwyc.ui.BaseFragment;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.ui.adapter.VipAdapter;
import com.velvabex.aiwyc.ui.dialog.AgreementDialog;
import com.velvabex.aiwyc.ui.dialog.ConfirmDialog;
import com.velvabex.aiwyc.ui.dialog.EquityDialog;
import com.velvabex.aiwyc.ui.dialog.PayDialog;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.widget.GradientView;
import com.velvabex.baseutils.widget.GridViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCenterFragment2 extends BaseFragment {

    /**
     * Replaced in initData by the list stored under "key" in the arguments; it is null if that
     * entry is absent.
     */
    private List<VipProducts> products = new ArrayList<>();
    private GridViewForScrollView vipGrid;
    /**
     * The fragment reads and writes the adapter's selectedPosition directly to track which grid
     * cell is highlighted.
     */
    VipAdapter productAdapter;
    private GradientView payButton;
    private ImageView agreeIv;
    private TextView agreementTv,equityTv;

    /**
     * This field and the next four describe the current selection and feed the pay call. payPrice
     * may be lowered by the coupon, while originalPrice keeps the product's realprice.
     */
    String productName;
    String payPrice;
    String originalPrice;
    String productId;
    String productTitle;
    /**
     * Id of the last product whose name contains ".life"; it stays null when no name matches.
     */
    private String lifeProductId;

    private LinearLayout couponLayout;
    private CountdownView countdownView;
    private TextView couponPriceTv;
    private TextView couponNameTv;
    private TextView tipTv;
    CouponInfos coupon;
    /**
     * Maps each price, formatted with the pattern "0", to a product name so the pay step can find
     * the name from payPrice. A later product with the same formatted price overwrites the earlier
     * entry.
     */
    HashMap<String,String> priceNameMap = new HashMap<>();
    /**
     * Last position picked in the grid. setCoupon recomputes the button price only while this is
     * 0.
     */
    int selectedIndex = 0;
    /**
     * Stays "0" until a coupon that has not expired arrives, so the first product's price is
     * reduced by zero.
     */
    String couponPrice;
    boolean agreed = false;

    private int pageIndex;

    /**
     * onAgreeClick and the other on…Click methods only forward to onClick2, which dispatches on
     * the view id.
     */
    private void onAgreeClick(View v) {
        onClick2(v);
    }
    private void onClick2(View v) {
        switch (v.getId()){
            case R.id.m_pay_tv:
                // A logged-out user goes to login. A logged-in user who has not agreed gets
                // AgreementDialog, whose callback ticks the box and continues to the channel
                // dialog, so a single tap can complete both steps.
                if(UserStore.getInstance().isLoggedIn()){
                    if(!agreed) {
                        AgreementDialog dialog = new AgreementDialog(requireActivity());
                        dialog.setCallback(new VoidCallback() {
                            @Override
                            public void onVoidEvent() {
                                agreeIv.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                showPayChannelDialog();
                            }
                        });
                        dialog.show();
                    }
                    else
                        showPayChannelDialog();
                }
                else
                    Utils.goLogin(requireActivity());
                break;
            case R.id.m_agree_iv:
                // Toggles the agreement flag and keeps the check icon in step with it.
                if(agreed){
                    agreed = false;
                    agreeIv.setImageResource(R.mipmap.icon_unchoose);
                }
                else {
                    agreeIv.setImageResource(R.mipmap.icon_choose);
                    agreed = true;
                }
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.startFromActivity(requireActivity(),"会员协议","http://www.agreement-host.example/newapp/default/#/pages/agreement/agreement?app=伪原创&abb=示例&c=示例企业&type=xz&appid=YOUR_APP_ID");
                break;
            case R.id.m_equity_tv:
                // The equity dialog can be dismissed by touching outside it.
                Dialog dialog1 = new EquityDialog(requireActivity());
                dialog1.setCanceledOnTouchOutside(true);
                dialog1.show();
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vip_center,null);
        bindViews(view);
        // Registration lets onRefresh receive "refresh"-tagged events. onDestroyView unregisters,
        // so events stop once the view is gone.
        RxBus.get().register(this);

        // Runs after bindViews because initData and its helpers write to payButton, vipGrid, tipTv
        // and agreementTv.
        initData(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    /**
     * Two steps: PayDialog reports a channel position, then Utils.showPayTip reports an index, and
     * only index 1 starts a payment.
     */
    private void showPayChannelDialog() {
        PayDialog dialog = new PayDialog(requireActivity());
        dialog.setPayListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                Utils.showPayTip(requireActivity(),position, new ItemClickListener() {
                    @Override
                    public void onItemsClick(int index) {
                        Logger.log("index333:"+index+"   "+payPrice);
                        if(index==1) {
                            // couponId stays "0" unless the formatted payPrice is found in
                            // priceNameMap, the selected product is the life product, and a coupon
                            // is set. Example: realprice "98" with coupon price "10" gives
                            // payPrice "88.0". setCoupon stored setFormat("0","88.0") for the
                            // first product, so the lookup succeeds.
                            String couponId = "0";
                            if (priceNameMap.get(Utils.setFormat("0", payPrice)) != null) {
                                productName = priceNameMap.get(Utils.setFormat("0", payPrice));
                                if (productId.equals(lifeProductId)) {
                                    if (coupon != null)
                                        couponId = String.valueOf(coupon.id);
                                }
                            }

                            // Channel position 1 uses AlipayHelper2 and any other position uses
                            // AlipayHelper, with identical arguments. Double.parseDouble throws if
                            // either price string is null or not numeric.
                            if (position == 1)
                                AlipayHelper2.getInstance(requireActivity()).pay(productName, "2", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), 1, couponId, productId, requireActivity());
                            else
                                AlipayHelper.getInstance(requireActivity()).pay(productName, "2", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), 1, couponId, productId, requireActivity());
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private void initData(View view) {
        try {
            // Any failure here, including null arguments or a failed cast, is caught and shows a
            // toast. The product setup is then skipped, but the tip and agreement texts below are
            // still set.
            products = (List<VipProducts>) getArguments().getSerializable("key");
            couponPrice = "0";
            // Keys are built from realprice; the discounted price for the first product is added
            // later in setCoupon.
            if(products!=null){
                for (int i=0;i<products.size();i++)
                    priceNameMap.put(Utils.setFormat("0",products.get(i).getRealprice()),products.get(i).getProductname());
            }

            initProductList();
        } catch (Exception e) {
            showToast("数据异常");
        }

        setAgreementText();
        // Html.fromHtml colours only the bracketed agreement title.
        agreementTv.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
    }


    private void onEquityClick(View v) {
        onClick2(v);
    }

    private void onAgreementClick(View v) {
        onClick2(v);
    }

    private void onPayClick(View v) {
        onClick2(v);
    }

    private void bindViews(View view) {
        vipGrid = view.findViewById(R.id.m_vip_gv);
        couponLayout = view.findViewById(R.id.m_get_coupon_ll);
        countdownView = view.findViewById(R.id.m_coupon_time_tv);
        couponPriceTv = view.findViewById(R.id.m_coupon_price_tv);
        couponNameTv = view.findViewById(R.id.m_coupon_name_tv);
        tipTv = view.findViewById(R.id.m_tip_tv);
        payButton = view.findViewById(R.id.m_pay_tv);

        agreeIv = view.findViewById(R.id.m_agree_iv);
        agreementTv = view.findViewById(R.id.m_xieyi_tv);
        equityTv = view.findViewById(R.id.m_equity_tv);

        // Every listener routes through onClick2, so a new clickable view needs a case there.
        payButton.setOnClickListener(v -> onPayClick(v));
        agreeIv.setOnClickListener(v -> onAgreeClick(v));
        agreementTv.setOnClickListener(v -> onAgreementClick(v));
        equityTv.setOnClickListener(v -> onEquityClick(v));
    }

    public static VipCenterFragment2 newInstance(List<VipProducts> products) {
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException at runtime if the given list type is not
        // Serializable. The key "key" must match the one read in initData.
        bundle.putSerializable("key",(Serializable) products);
        VipCenterFragment2 fragment = new VipCenterFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void initProductList() {
        // With a null or empty list, no default selection is made and the price and id fields stay
        // null. The adapter is still attached with that list.
        if(products!=null&&!products.isEmpty()) {
            for (int i=0;i<products.size();i++){
                // A later match overwrites an earlier one, so the last ".life" product wins.
                if(products.get(i).getProductname().contains(".life"))
                    lifeProductId = products.get(i).getProductid();
            }
            payPrice = products.get(0).getRealprice();
            productName = products.get(0).getProductname();
            productId = products.get(0).getProductid();
            productTitle = products.get(0).getTitle();
            payButton.setText("确认协议并支付￥" + payPrice);

            // The first product starts undiscounted; setCoupon lowers payPrice later if a valid
            // coupon arrives.
            originalPrice = payPrice;
        }

        productAdapter = new VipAdapter(requireActivity());
        productAdapter.setProducts(products);
        vipGrid.setAdapter(productAdapter);
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProduct(position);
            }
        });
    }
    private void selectProduct(int position) {
        // Tapping the cell that is already highlighted does nothing.
        if (productAdapter.selectedPosition != position) {
            Logger.log("index111:"+selectedIndex+"   "+payPrice);
            selectedIndex = position;
            // Both prices start at realprice; only position 0 is then reduced by couponPrice.
            originalPrice = payPrice = products.get(position).getRealprice();
            productName = products.get(position).getProductname();
            productId = products.get(position).getProductid();
            productTitle = products.get(position).getTitle();

            // the coupon discount only applies to the first product
            if (position == 0) {
                originalPrice = products.get(0).getRealprice();
                // The result is float text, for example realprice "98" with couponPrice "10" gives
                // "88.0". With couponPrice "0" it gives "98.0" rather than "98".
                payPrice = ""+(Float.parseFloat(products.get(0).getRealprice()) - Float.parseFloat(couponPrice));
            }

            productAdapter.selectedPosition = position;
            // Redraws the grid so the highlight moves to the new cell.
            productAdapter.notifyDataSetChanged();
            payButton.setText("确认协议并支付￥" + payPrice);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent event) {
        // Reacts only to "coupon_pay". It moves the highlight back to the first cell and redraws;
        // the null check covers events that arrive before initProductList has created the adapter.
        if(event.name.equals("coupon_pay")) {
            if(productAdapter!=null) {
                productAdapter.selectedPosition = 0;
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Attached to the bracketed law title in the tip text. It opens a ConfirmDialog quoting a
     * legal article, and its only button closes it.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            ConfirmDialog confirmDialog = new ConfirmDialog(requireActivity());
            confirmDialog.setTitleText( "消费者权益保护法");
            confirmDialog.setMessageText("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            confirmDialog.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    };

    private void setAgreementText() {
        String str = "1、开通会员后不支持退款，请试用满意后再购买。(虚拟产品不支持退款，详情请查看《消费者权益保护法》)\n2、若开通会员后10分钟内会员仍然没有到账，请跳转会员中心界面刷新会员或联系客服。\n3、会员时长中,1个月=30天。\n4、如有其他疑问，请联系客服";
        String str2 = new String(str);
        SpannableStringBuilder builder = new SpannableStringBuilder(str2);
        // Span lengths 5 and 10 equal the character counts of the searched phrases. If a phrase
        // were missing, indexOf would return -1 and setSpan would throw.
        int indexStart = str2.indexOf("不支持退款");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")),indexStart,indexStart+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        indexStart = str2.indexOf("《消费者权益保护法》");
        builder.setSpan(new StyleSpan(Typeface.BOLD),indexStart,indexStart+10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(agreementSpan,indexStart,indexStart+10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")),indexStart,indexStart+10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(builder);
    }
    public void setCoupon(CouponInfos coupon) {
        // VIP users never see the coupon, and the coupon field stays unchanged for them.
        if(ChargeManager.getInstance(requireActivity()).isVip())
            couponLayout.setVisibility(View.GONE);
        else{
            this.coupon = coupon;
            couponLayout.setVisibility(View.VISIBLE);
            couponPriceTv.setText(""+Utils.setFormat("#.##",this.coupon.price));
            couponNameTv.setText(this.coupon.desc);

            // end_time is compared with the current epoch seconds. Example: end_time 1000 seconds
            // ahead gives endSecond 1000, and an expired coupon hides the layout without applying
            // any discount.
            long endSecond = Long.parseLong(this.coupon.end_time)- System.currentTimeMillis()/1000;
            if(endSecond<0)
                couponLayout.setVisibility(View.GONE);
            else {
                // Stored so that a later selectProduct(0) applies the same discount.
                couponPrice = this.coupon.price;
                String discountedPrice = ""+(Float.parseFloat(products.get(0).getRealprice())-Float.parseFloat(coupon.price));
                // Registers the discounted first-product price so the pay step can find its name.
                priceNameMap.put(Utils.setFormat("0",discountedPrice),products.get(0).getProductname());
                // If another product is selected, only couponPrice changes now; the discount shows
                // when the user taps the first cell again.
                if(selectedIndex==0) {
                    originalPrice = products.get(0).getRealprice();
                    payPrice = ""+(Float.parseFloat(products.get(0).getRealprice())-Float.parseFloat(couponPrice));
                    payButton.setText("确认协议并支付￥" + payPrice);
                }

                // which countdown sections are shown depends on the coupon's total duration
                long time = Long.parseLong(coupon.end_time)-Long.parseLong(coupon.start_time);
                // Durations under a day show hours, minutes and seconds without days; a day or
                // more adds days. Milliseconds are never shown. Example: start 0 and end 7200
                // gives 7200, which falls in the second branch.
                DynamicConfig.Builder builder = new DynamicConfig.Builder();
                if(time<3600){
                    builder.setShowDay(false)
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true)
                            .setShowMillisecond(false);
                }
                else if(time<3600*24){
                    builder.setShowDay(false)
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true)
                            .setShowMillisecond(false);
                }
                else{
                    builder.setShowDay(true)
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true)
                            .setShowMillisecond(false);
                }
                DynamicConfig dynamicShow = builder.build();
                countdownView.dynamicShow(dynamicShow);

                // CountdownView takes milliseconds, hence the multiplication by 1000.
                countdownView.start(endSecond*1000);
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener(){

                    @Override
                    public void onEnd(CountdownView cv) {
                        // Posts "coupon_over" on the "refresh" tag; this fragment's onRefresh acts
                        // only on "coupon_pay".
                        RxBus.get().post("refresh",new RxEvent("coupon_over"));
                    }
                });
            }
        }
    }

    /**
     * Lets the host set the agreement state from outside, updating the flag and the check icon
     * together; the parameter value becomes agreed.
     */
    public void setAgreed(boolean isSecond) {
        agreed = isSecond;
        if(isSecond)
            agreeIv.setImageResource(R.mipmap.icon_choose);
        else
            agreeIv.setImageResource(R.mipmap.icon_unchoose);
    }
}
