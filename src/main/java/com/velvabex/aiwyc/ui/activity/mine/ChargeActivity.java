/*
 * Runs the membership purchase screen. On start it fetches VIP products and remembers the one
 * whose name contains ".life". It then posts handler message 1000, which builds a one-page
 * ViewPager holding VipCenterFragment2, and message 2000 a second later, which loads a coupon from
 * the "vip_coupon" preference or from a status query. Back presses go through handleExit, which
 * can offer a logged-in non-VIP user a coupon dialog once. Choosing an item there shows a pay tip
 * and starts an Alipay payment for the life product. RxBus "refresh" events with name "coupon_get"
 * push the coupon into the fragment.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import logging.core.log.Logger;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ApiPath;
import com.velvabex.aiwyc.api.RequestHelper;
import com.velvabex.aiwyc.api.StatusFetcher;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.net.VoidCallback;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.VipManager;
import com.velvabex.aiwyc.login.pay.AlipayHelper;
import com.velvabex.aiwyc.login.pay.AlipayHelper2;
import com.velvabex.aiwyc.manager.bean.ChargeInfo;
import com.velvabex.aiwyc.requests.bean.CouponInfos;
import com.velvabex.aiwyc.requests.bean.VipProductRsp;
import com.velvabex.aiwyc.requests.bean.VipProducts;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.PagerAdapter;
import com.velvabex.aiwyc.ui.adapter.TabTitleAdapter;
import com.velvabex.aiwyc.ui.adapter.TextTabAdapter;
import com.velvabex.aiwyc.ui.adapter.MenuAdapter;
import com.velvabex.aiwyc.ui.dialog.AgreementDialog;
import com.velvabex.aiwyc.ui.dialog.ConfirmDialog;
import com.velvabex.aiwyc.ui.dialog.CouponDialog;
import com.velvabex.aiwyc.ui.fragment.VipCenterFragment2;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.MyCommonNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class ChargeActivity extends BaseActivity {

    private MenuAdapter adapter3;

    /**
     * Current coupon, shared by the fragment, the coupon dialog and the payment call; null until
     * loadCoupon or requestCoupon fills it.
     */
    CouponInfos coupon;


    private List<VipProducts> products = new ArrayList<>();
    private String lifeProductId;
    private VipProducts lifeProduct = null;
    /**
     * Position of the ".life" product in products; stays -1 until loadVipProducts finds one.
     */
    private int lifeProductIndex = -1;
    /**
     * Maps the discounted life product price, as text, to that product's name; filled by
     * requestCoupon.
     */
    private final HashMap<String, String> Alpha = new HashMap<>();
    /**
     * Becomes true once a valid coupon is known or the coupon offer has been made, so handleExit
     * then closes without a dialog.
     */
    boolean iscoupou = false;
    int bufferedIndex = 0;
    /**
     * When true, back closes at once and message 1000 does not schedule the coupon load.
     */
    boolean isFinish = false;
    String selectedOrderId;

    String lastpaytype;

    PagerAdapter adapter2;
    private String[] mTitlesTab = {"VIP会员选择", "购买加油包"};
    ArrayList<Fragment> fragments = new ArrayList<>();

    VipCenterFragment2 fragmentt;


    /**
     * Uses the stored coupon while it is unexpired and otherwise clears it and asks the server
     * again; only the unexpired path marks iscoupou and pushes the coupon to the fragment.
     */
    private void loadCoupon() {
        String coupouresult = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(coupouresult)) {
            iscoupou = false;
            requestCoupon();
        } else {
            coupon = new Gson().fromJson(coupouresult, CouponInfos.class);
            if (coupon == null) {
                iscoupou = false;
                SPUtils.remove("vip_coupon");
                requestCoupon();
            } else {
                // An empty end_time becomes "0", so it always counts as expired.
                if (StringUtil.isEmpty(coupon.end_time)) {
                    coupon.end_time = "0";
                }
                // end_time is compared in epoch seconds: with end_time 1700000000 and a current
                // time of 1700000100 s, cu is -100, so the coupon is dropped and requested again.
                long cu = Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000);
                if (cu < 0) {
                    iscoupou = false;
                    SPUtils.remove("vip_coupon");
                    requestCoupon();
                } else {
                    iscoupou = true;
                    refreshfa();
                }
            }
        }
    }


    /**
     * The first back press without a known coupon sets iscoupou, so any later press closes the
     * screen. VIP and logged-out users close immediately. Other users get the coupon dialog, which
     * itself closes the screen when there is no coupon.
     */
    private void handleExit() {

        if (isFinish) {
            finish();
        } else if (iscoupou) {
            finish();
        } else {
            iscoupou = true;
            if (ChargeManager.getInstance(ChargeActivity.this).isVip()) {
                finish();
            } else {
                boolean loggedIn = UserStore.getInstance().isLoggedIn();
                if (!loggedIn) {
                    finish();
                } else {
                    showCouponDialog();
                }
            }
        }

    }


    /**
     * Bubble sort, in place, highest price first, on prices parsed as doubles. Each pass moves the
     * cheapest remaining item to the end, so the inner bound shrinks by one. Example: 1, 3, 2
     * becomes 3, 1, 2 and then 3, 2, 1. A null list gives a new empty list. Otherwise the same
     * list is returned.
     */
    private static List<ChargeInfo> sortByPriceDesc(List<ChargeInfo> chargeInfoList) {

        if (chargeInfoList == null) {
            return new ArrayList<>();
        }

        for (int i = 0; i < chargeInfoList.size() - 1; i++) {

            int maxLength = chargeInfoList.size() - i;
            for (int m = 1; m < maxLength; m++) {
                Double prePrice = Double.valueOf(Double.parseDouble(chargeInfoList.get(m - 1).getPrice()));
                Double currPrice = Double.valueOf(Double.parseDouble(chargeInfoList.get(m).getPrice()));
                if (prePrice.compareTo(currPrice) < 0) {
                    ChargeInfo tmpChargeInfo = chargeInfoList.get(m - 1);
                    chargeInfoList.set(m - 1, chargeInfoList.get(m));
                    chargeInfoList.set(m, tmpChargeInfo);
                }
            }
        }


        return chargeInfoList;
    }

    /**
     * Once the coupon offer has been shown on any visit, the query is skipped and iscoupou is set
     * so handleExit will not offer it again.
     */
    private void requestCoupon() {
        if ((boolean) SPUtils.get("ShowCoupou", false)) {
            iscoupou = true;
            return;
        }
        new StatusFetcher(ChargeActivity.this).queryStatus(new StringCallback() {
            @Override
            public void onSuccess(String str) {
                CouponInfos coupon1 = new Gson().fromJson(str, CouponInfos.class);
                List<CouponInfos> couponInfos = coupon1.coupo;
                if (couponInfos != null && couponInfos.size() > 0) {
                    // The response's coupo list is indexed with the same position that the life
                    // product has in products.
                    coupon = coupon1.coupo.get(lifeProductIndex);
                    // The key is the life product's real price minus the coupon price, passed
                    // through Utils.setFormat; for example, 98 and 30 give "68.0" before
                    // formatting.
                    Alpha.put(Utils.setFormat("0",
                                    String.valueOf(Float.parseFloat(products.get(lifeProductIndex).getRealprice()) - Float.parseFloat(coupon.price)) + ""),
                            products.get(lifeProductIndex).getProductname());

                }
            }

            // A failed query leaves coupon and iscoupou as they were.
            @Override
            public void onFailed(String str) {

            }
        });
    }

    public void resetExitFlag() {
        isFinish = false;
    }

    /**
     * The titles are cut to the single VIP tab and the indicator is hidden, but it is still bound
     * to vp so it stays in step with the pager.
     */
    private void initIndicator() {
        mTitlesTab = new String[]{"VIP会员选择"};
        magic_indicator.setVisibility(View.GONE);
        MyCommonNavigator mCommonNavigator = new MyCommonNavigator(ChargeActivity.this);
        mCommonNavigator.setSkimOver(true);
        mCommonNavigator.setAdjustMode(true);
        TabTitleAdapter mIndicatorTitleAdapter = new TextTabAdapter();
        mIndicatorTitleAdapter.addTitlesArray(mTitlesTab);
        mIndicatorTitleAdapter.setViewPager(vp);
        mCommonNavigator.setAdapter(mIndicatorTitleAdapter);
        magic_indicator.setNavigator(mCommonNavigator);
        ViewPagerHelper.bind(magic_indicator, vp);
    }

    /**
     * Runs from handler message 1000, after products has been replaced by the server list, so the
     * fragment receives the loaded products. The offscreen limit equals the page count, which
     * keeps every page alive.
     */
    private void initViewPager() {
        fragmentt = VipCenterFragment2.newInstance(products);
        fragments.add(fragmentt);
        adapter2 = new PagerAdapter(getSupportFragmentManager());
        adapter2.setFragments(fragments);
        vp.setAdapter(adapter2);
        vp.setOffscreenPageLimit(fragments.size());
        vp.setCurrentItem(bufferedIndex);
    }

    String selectedProductId;
    String payAmount;
    String realPrice;
    @SuppressLint("HandlerLeak")
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isFinishing()) {
                return;
            }
            switch (message.what) {
                case 1000:
                    Logger.log("1000");
                    initViewPager();
                    if (!isFinish) {
                        // The coupon load comes one second after the pager is built, so fragmentt
                        // normally exists when refreshfa hands it the coupon.
                        mHandler.sendEmptyMessageDelayed(2000, 1000);
                        return;
                    }
                    return;
                case 2000:
                    loadCoupon();
                    return;
                default:
                    return;
            }
        }
    };

    // Shows the consumer protection law text about the seven-day return right
    ClickableSpan lawSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            ConfirmDialog lawDialog = new ConfirmDialog(ChargeActivity.this);
            lawDialog.setTitleText("消费者权益保护法");
            lawDialog.setMessageText("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            lawDialog.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lawDialog.dismiss();
                }
            });
            lawDialog.show();
        }
    };

    /**
     * Receives "refresh" events on the main thread. Only "coupon_get", posted when the coupon
     * dialog is dismissed, has an effect: it re-sends the coupon to the fragment.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent refresh) {
        String name = refresh.name;
        if (name.equals("coupon_get")) {
            refreshfa();
        } else if (name.equals("pay_vip_success")) {
        } else if (name.equals("userinfo")) {
        }
    }

    private void refreshfa() {
        // fragmentt is null until handler message 1000 has built the pager.
        if (fragmentt != null) {
            fragmentt.setCoupon(coupon);
        }
    }


    /**
     * Requests products of type 101 with request code "10201"; the parsed list replaces products.
     */
    private void loadVipProducts() {
        HashMap<String, Object> paraMap = new HashMap<>();
        paraMap.put("apiversion", "0");

        paraMap.put("producttype", "101");
        RequestHelper.sendRequest(ChargeActivity.this, ApiPath.PRODUCT.getPath(), "10201", paraMap, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                VipProductRsp vipProductRsp = GsonUtils.jsonToBean(result, VipProductRsp.class);
                // An unparseable response or one without data leaves products unchanged and never
                // builds the pager.
                if (vipProductRsp == null || vipProductRsp.getData() == null) {
                    return;
                }
                products = vipProductRsp.getData();
                // The loop does not stop at the first match, so the last product whose name
                // contains ".life" wins.
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getProductname().contains(".life")) {
                        lifeProductId = products.get(i).getProductid();
                        lifeProduct = products.get(i);
                        lifeProductIndex = i;
                    }
                }
                mHandler.sendEmptyMessage(1000);
            }
        });
    }

    /**
     * Without a coupon the screen simply closes; otherwise the dialog is shown for the life
     * product and cannot be cancelled by touch or back.
     */
    private void showCouponDialog() {
        if (coupon == null) {
            finish();
            return;
        }
        // Recording the offer makes later requestCoupon calls return early.
        SPUtils.put("ShowCoupou", true);
        CouponDialog couponDialog = new CouponDialog(this);
        couponDialog.setCoupon(coupon);
        couponDialog.setCancelable(false);
        if (lifeProduct != null) {
            couponDialog.setProducts(lifeProduct);
        }
        couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The coupon is saved and broadcast only if no coupon is stored yet, which avoids
                // overwriting one already kept. The broadcast reaches onRefresh.
                String coupouresult = (String) SPUtils.get("vip_coupon", "");
                if (StringUtil.isEmpty(coupouresult)) {
                    SPUtils.put("vip_coupon", new Gson().toJson(coupon));
                    RxEvent refresh = new RxEvent("coupon_get");
                    refresh.setCouponInfos(coupon);
                    RxBus.get().post("refresh", refresh);
                }
            }
        });
        couponDialog.setItemsClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                // Prepares the payment fields from the life product: the amount is the real price
                // minus the coupon price, and selectedOrderId carries the product name.
                ps = true;
                payAmount = String.valueOf(Float.parseFloat(lifeProduct.getRealprice()) - Float.parseFloat(coupon.price));
                selectedProductId = lifeProduct.getProductid();
                selectedOrderId = lifeProduct.getProductname();
                realPrice = lifeProduct.getRealprice();

                RxEvent refresh = new RxEvent("coupon_pay");
                RxBus.get().post("refresh", refresh);
                if (!ps) {
                    AgreementDialog d2 = new AgreementDialog(ChargeActivity.this);
                    d2.setCallback(new VoidCallback() {
                        @Override
                        public void onVoidEvent() {
                            ps = true;
                            fragmentt.setAgreed(true);
                            showPayTipAndPay(position);
                        }
                    });
                    d2.show();
                } else {
                    showPayTipAndPay(position);
                }
            }
        });

        couponDialog.show();
    }
    boolean ps = false;

    /**
     * i is the position chosen in the coupon dialog. Only index 1 from the pay tip starts a
     * payment. i == 1 uses AlipayHelper2 and any other position uses AlipayHelper. The coupon id
     * is sent only when the selected product is the life product; otherwise "0" is sent.
     */
    private void showPayTipAndPay(final int i) {
        Utils.showPayTip(this, i, new ItemClickListener() {
            @Override
            public void onItemsClick(int index) {
                Logger.log("index333:" + index + "   " + payAmount);
                if (index == 1) {
                    String couponId = "0";
                    if (selectedProductId.equals(lifeProductId)) {
                        couponId = coupon.id;
                    }
                    if (i == 1) {
                        AlipayHelper2.getInstance(ChargeActivity.this).pay(selectedOrderId, "2", Double.parseDouble(payAmount), Double.parseDouble(realPrice), 1, couponId, lifeProduct.getProductid(), ChargeActivity.this);
                    } else {
                        AlipayHelper.getInstance(ChargeActivity.this).pay(selectedOrderId, "2", Double.parseDouble(payAmount), Double.parseDouble(realPrice), 1, couponId, lifeProduct.getProductid(), ChargeActivity.this);
                    }
                }
            }
        });
    }

    private LinearLayout m_root_ll;
    private TextView m_title_tv;
    private View m_back_iv;
    private MagicIndicator magic_indicator;
    private ViewPager vp;

    /**
     * The back icon goes through onViewClicked to handleExit, so it behaves the same as the system
     * back button.
     */
    private void bindViews(View root) {
        m_root_ll = root.findViewById(R.id.m_root_ll);
        m_title_tv = root.findViewById(R.id.m_title_tv);
        m_back_iv = root.findViewById(R.id.m_back_iv);
        magic_indicator = root.findViewById(R.id.magic_indicator);
        vp = root.findViewById(R.id.vp);
        m_back_iv.setOnClickListener(v -> onBackClicked(v));
    }

    private void onViewClicked(View source) {
        if (source.getId() == R.id.m_back_iv) {
            handleExit();
        }
    }

    private void onBackClicked(View source) {
        onViewClicked(source);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    /**
     * RxBus registration comes before any coupon event can be posted. The indicator is built at
     * once, while the pager is filled later, after the product request returns.
     */
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        RxBus.get().register(this);

        Utils.setStatusBar(this, m_root_ll);

        m_title_tv.setText("会员中心");
        lastpaytype = "0";
        resetExitFlag();
        loadVipProducts();
        VipManager.getInstance(this).consumeVip("", null);
        initIndicator();
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending 1000 and 2000 messages are dropped and the bus registration is removed, so no
        // callback reaches the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

}
