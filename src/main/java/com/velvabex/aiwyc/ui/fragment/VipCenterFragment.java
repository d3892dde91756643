/*
 * Lists purchasable product packs fetched from the server and runs their purchase. onCreateView
 * binds the views, registers with RxBus and calls setupContent, which requests the products,
 * styles the rules text and creates the list adapter. When the reply arrives, the adapter and
 * products are filled and the last item is selected through selectProduct, which stores the name
 * and prices that payWith later sends to the Alipay helpers. A purchase goes handleClick, login
 * check, agreement dialog if unticked, showPaymentDialog with its VIP check, then payWith.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ApiPath;
import com.velvabex.aiwyc.api.RequestHelper;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.pay.AlipayHelper;
import com.velvabex.aiwyc.login.pay.AlipayHelper2;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.net.VoidCallback;
import com.velvabex.aiwyc.requests.bean.VipProductRsp;
import com.velvabex.aiwyc.requests.bean.VipProducts;
import com.velvabex.aiwyc.ui.BaseFragment;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.ui.adapter.rv.VipCenterRefuelingBagRVAdapter;
import com.velvabex.aiwyc.ui.dialog.AgreementDialog;
import com.velvabex.aiwyc.ui.dialog.ConfirmDialog;
import com.velvabex.aiwyc.ui.dialog.PayDialog;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.widget.GradientView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCenterFragment extends BaseFragment {
    /**
     * Replaced by the server's list on load; selectProduct indexes it with adapter positions, so
     * it must hold the same list that the adapter shows.
     */
    private List<VipProducts> products = new ArrayList<>();
    private TextView tipText;
    private RecyclerView recyclerView;
    private GradientView payButton;
    private ImageView agreeIcon;
    private TextView agreementText;
    int selectedIndex = 0;
    /**
     * Mirrors the agreement checkbox icon; handleClick flips both together, and the
     * AgreementDialog callback sets it to true.
     */
    boolean agreed = false;
    /**
     * Set by selectProduct for the chosen item and parsed as doubles by payWith; they stay null
     * until a product has been selected.
     */
    String originalPrice,payPrice,productName;
    VipCenterRefuelingBagRVAdapter refuelingBagAdapter;
    /**
     * Amount taken off the first product's price, kept as a decimal string; setupContent sets it
     * to "0" before loading products.
     */
    String memberDiscount;

    /**
     * Link span on the consumer-rights title in the rules text; a tap opens a ConfirmDialog
     * quoting the statute, and its 知道了 button dismisses it.
     */
    class ConsumerRightsClickableSpan extends ClickableSpan {
        ConsumerRightsClickableSpan() {
        }

        @Override // android.text.style.ClickableSpan
        public void onClick(View widget) {
            ConfirmDialog waringDialog = new ConfirmDialog(VipCenterFragment.this.requireActivity());
            waringDialog.setTitleText("消费者权益保护法");
            waringDialog.setMessageText("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            waringDialog.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    waringDialog.dismiss();
                }
            });
            waringDialog.show();

        }
    }

    ClickableSpan consumerRightsSpan = new ConsumerRightsClickableSpan();
    private void onAgreeClick(View view) {
        handleClick(view);
    }

    /**
     * Routes the three clickable views by id. The checkbox toggles agreed and swaps the icon. The
     * pay button sends a logged-out user to login; a logged-in user who has not agreed sees
     * AgreementDialog, whose callback ticks the box and continues to showPaymentDialog, and the
     * early return stops the payment dialog from opening before agreement. The agreement link
     * opens HelpActivity with a fixed page address.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.m_agree_iv:
                if(agreed){
                    agreed = false;
                    agreeIcon.setImageResource(R.mipmap.icon_unchoose);
                }else {
                    agreeIcon.setImageResource(R.mipmap.icon_choose);
                    agreed = !agreed;
                }
                break;
            case R.id.m_pay_tv:
                if (UserStore.getInstance().isLoggedIn()){
                    if (!agreed) {
                        AgreementDialog dialog = new AgreementDialog(requireActivity());
                        dialog.setCallback(new VoidCallback() {
                            @Override
                            public void onVoidEvent() {
                                agreeIcon.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                showPaymentDialog();
                            }
                        });
                        dialog.show();
                        return;
                    }

                    showPaymentDialog();
                }else {
                    Utils.goLogin(requireActivity());
                }
                break;
            case R.id.m_xieyi_tv:
                String agreeUrl = "http://www.app-site.example/newapp/default/#/pages/agreement/agreement?app=伪原创&abb=样例&c=样例集团&type=xz&appid=YOUR_APP_ID";
                HelpActivity.startFromActivity(requireActivity(),"会员协议",agreeUrl);
                break;
        }
    }

    /**
     * Stores the chosen item's name and price, then updates the pay button text and the adapter
     * highlight; choosing the already highlighted position changes nothing. Position 0 has
     * memberDiscount subtracted with float math, so realprice "30" with discount "0" gives
     * payPrice "30.0", while other positions keep the server string unchanged.
     */
    private void selectProduct(int position) {
        int curPosition = refuelingBagAdapter.getSelectedPosition();
        if (curPosition == position) return;
        selectedIndex = position;
        originalPrice = payPrice = products.get(position).getRealprice();
        productName = products.get(position).getProductname();
        if (position == 0){
            originalPrice = products.get(0).getRealprice();
            // Float.parseFloat throws NumberFormatException if either string is not a number.
            payPrice = (Float.parseFloat(products.get(0).getRealprice())  - Float.parseFloat(memberDiscount))+"";
        }
        payButton.setText("确认协议并支付￥"+payPrice);
        refuelingBagAdapter.setSelectedPosition(position);
    }

    private void bindViews(@NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        tipText = rootView.findViewById(R.id.m_tip_tv);
        payButton = rootView.findViewById(R.id.m_pay_tv);
        agreeIcon = rootView.findViewById(R.id.m_agree_iv);
        agreementText = rootView.findViewById(R.id.m_xieyi_tv);

        payButton.setOnClickListener(v -> onPayClick(v));
        agreeIcon.setOnClickListener(v -> onAgreeClick(v));
        agreementText.setOnClickListener(v -> onAgreementClick(v));
    }

    private void onAgreementClick(View view) {
        handleClick(view);
    }

    private void initRecycler() {
        refuelingBagAdapter = new VipCenterRefuelingBagRVAdapter();
        refuelingBagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                selectProduct(position);
            }
        });
        recyclerView.setAdapter(refuelingBagAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    /**
     * loadProducts sends its request first, and its success callback uses refuelingBagAdapter and
     * payButton, which exist only once initRecycler and bindViews have run; memberDiscount is set
     * before the request so that selectProduct can parse it.
     */
    private void setupContent() {
        memberDiscount = "0";
        loadProducts();
        setupProtocolText();
        initRecycler();
        agreementText.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
    }


    /**
     * Requests the product list. On success the JSON is parsed into VipProductRsp, and only when
     * both it and its data are non-null does the list go to the adapter and to products, with the
     * last item preselected; otherwise the screen stays unchanged. The other callbacks pass their
     * arguments to CallbackHelper.
     */
    private void loadProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiversion","0");
        params.put("producttype","103");
        RequestHelper.sendRequest(requireContext(), ApiPath.PRODUCT.getPath(),"10201",params,new StringCallback(){
            @Override
            public void onSuccess(String tag) {
                final VipProductRsp reGsonSource = GsonUtils.jsonToBean(tag, VipProductRsp.class);
                if (reGsonSource != null) {
                    if (reGsonSource.getData() != null) {
                        refuelingBagAdapter.setList(reGsonSource.getData());
                        products = reGsonSource.getData();
                        selectProduct(refuelingBagAdapter.getItemCount()-1);
                    }
                }
            }

            @Override
            public void onListReady(String tag, List data) {
                CallbackHelper.notifyList(this, tag, data);
            }

            @Override
            public void onPairReady(String tag, String value) {
                CallbackHelper.notifyPair(this, tag, value);
            }

            @Override
            public void onFailed(String tag) {
                CallbackHelper.notifyResult(this, tag);
            }
        });
    }

    private void payWith(int payType) {
        Utils.showPayTip(requireActivity(), payType, new ItemClickListener() {
            @Override
            public void onItemsClick(int index) {
                // The host activity is cast to ChargeActivity and passed to the pay helpers, so
                // this fragment expects to be hosted by that activity.
                ChargeActivity activity = (ChargeActivity) requireActivity();
                // The product id comes from the adapter's highlighted position, while the name and
                // prices come from the fields selectProduct stored for that same position.
                final int curPosition = refuelingBagAdapter.getSelectedPosition();
                String productId = refuelingBagAdapter.getItem(curPosition).getProductid();
                // Only index 1 from the pay tip continues; payType 1 goes to AlipayHelper2 and any
                // other type to AlipayHelper, both with the same arguments.
                if (index == 1) {
                    if (payType == 1) {
                        AlipayHelper2.getInstance(requireActivity()).pay(
                                productName, "7", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), 1, "", productId, activity
                        );
                    } else {
                        AlipayHelper.getInstance(requireActivity()).pay(
                                productName, "7", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), 1, "", productId, activity
                        );
                    }
                }
            }
        });
    }


    // 显示充值方式对话框
    private void showPaymentDialog() {
        // Users for whom isVip is false get a toast and no dialog; a pay type chosen in the dialog
        // is passed to payWith.
        if(!ChargeManager.getInstance(getContext()).isVip()){
            showToast("请先开通会员");
            return;
        }

        PayDialog dialog = new PayDialog(requireContext());
        dialog.setPayListener(type -> payWith(type));
        dialog.show();
    }

    private void onPayClick(View view) {
        handleClick(view);
    }

    /**
     * Spans are placed with indexOf, so each one covers the first occurrence of its phrase:
     * "不支持退款" appears twice in item 5, and only the first one turns red.
     */
    private void setupProtocolText() {
        String msg = "1.必须开通VIP会员后才可以购买加油包，加油包购买后永久有效\n" +
                "2.加油包在会员有效期内才可以使用，会员过期后无法使用\n" +
                "3.加油包可重复进行购买，容量会相应叠加\n" +
                "4.优先消耗会员积分，会员积分消耗完毕后再消耗加油包积分\n" +
                "5.购买加油包后不支持退款（虚拟产品不支持退款详情请查看《消费者权益保护法》）";
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);

        final int NoBTKIdx = msg.indexOf("不支持退款");
        ForegroundColorSpan noBTKColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The lengths 5 and 10 are the character counts of the searched phrases; if the text is
        // edited so that a phrase is missing, indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException.
        ssb.setSpan(noBTKColorSpan, NoBTKIdx, NoBTKIdx + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final int consumerRightsIdx = msg.indexOf("《消费者权益保护法》");
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ssb.setSpan(boldSpan, consumerRightsIdx, consumerRightsIdx + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(consumerRightsSpan, consumerRightsIdx, consumerRightsIdx + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5490FF"));
        ssb.setSpan(colorSpan, consumerRightsIdx, consumerRightsIdx + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the law title
        // would not open its dialog.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(ssb);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vip_center_refueling_bag,null);
        bindViews(rootView);
        RxBus.get().register(this);
        setupContent();
        return rootView;
    }
}
