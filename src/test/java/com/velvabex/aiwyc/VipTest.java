/*
 * Covers the VIP plans, paying, the leaving coupon, bills with their invoices, credit packs and
 * several dialogs, all against StartTest's shared server. openPlans builds ChargeActivity and
 * waits for its VipCenterFragment2 view. pay clicks through the optional agreement, PayDialog and
 * the confirm tip. newOrder then reads the order the server recorded, and payRoundEnds waits out
 * the app's VIP polling. A paid outcome is arranged before paying with
 * server.payments.markNextOrderPaid plus WXAPIFactory or PayTask.answerNextPaid; without these the
 * payment stays unfinished. The last test shows dialogs directly with its own listeners instead of
 * reaching them through screens.
 */
package com.velvabex.aiwyc;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.manager.bean.ChargeInfo;
import com.velvabex.aiwyc.requests.bean.CouponInfos;
import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.activity.mine.BillsActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.ui.dialog.AdSelectDialog;
import com.velvabex.aiwyc.ui.dialog.AdToChargeDialog;
import com.velvabex.aiwyc.ui.dialog.AgreementDialog;
import com.velvabex.aiwyc.ui.dialog.BindPhoneDialog;
import com.velvabex.aiwyc.ui.dialog.CouponDialog;
import com.velvabex.aiwyc.ui.dialog.EquityDialog;
import com.velvabex.aiwyc.ui.dialog.PayDialog;
import com.velvabex.aiwyc.ui.dialog.ShareDialog;
import com.velvabex.aiwyc.ui.dialog.ShowVipXieyiDialog;
import com.velvabex.aiwyc.ui.dialog.UseCouponDialog;
import com.velvabex.aiwyc.ui.fragment.VipCenterFragment;
import com.velvabex.aiwyc.ui.fragment.VipCenterFragment2;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.Accounts;
import server.Payments;

import static com.velvabex.aiwyc.AccountTest.confirmTip;
import static com.velvabex.aiwyc.AccountTest.nextStarted;
import static com.velvabex.aiwyc.AccountTest.open;
import static com.velvabex.aiwyc.AccountTest.textedCode;
import static com.velvabex.aiwyc.AccountTest.toast;
import static com.velvabex.aiwyc.AccountTest.type;
import static com.velvabex.aiwyc.StartTest.server;
import static com.velvabex.aiwyc.StartTest.waitFor;
import static com.velvabex.aiwyc.WritingTest.logInWithUses;
import static com.velvabex.aiwyc.WritingTest.tip;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Plans, paying on the payment stand-ins, the coupon, bills and invoices. */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTest {

    static ChargeActivity openPlans() throws InterruptedException {
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        // plans gives null until the fragment's view exists, so waitFor keeps polling until the
        // plans have been laid out.
        assertNotNull("the plans arrive", waitFor(() -> plans(charge)));
        return charge;
    }

    static VipCenterFragment2 plans(ChargeActivity charge) {
        // Fragments without a view are skipped. orElse(null) turns not found into not ready for
        // waitFor instead of throwing.
        return (VipCenterFragment2) charge.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VipCenterFragment2 && f.getView() != null).findFirst().orElse(null);
    }

    static String payButton(ChargeActivity charge) {
        // The button text carries the chosen plan's price, so tests read prices from it.
        return ((TextView) plans(charge).getView().findViewById(R.id.m_pay_tv)).getText().toString();
    }

    /** Pay -> the agreement (accepted) -> the pay channel (1 WeChat, 2 Alipay) -> the tip confirmed. */
    static void pay(View payButton, int channel) {
        // Idling lets the click's posted work show its dialog before getLatestDialog is read.
        payButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The agreement step is taken only when it is the latest dialog; otherwise PayDialog must
        // already be showing.
        if (ShadowDialog.getLatestDialog() instanceof AgreementDialog) {
            ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        }
        Dialog channels = ShadowDialog.getLatestDialog();
        assertTrue(channels instanceof PayDialog);
        // Channel 1 picks the WeChat row, and any other value picks Alipay.
        channels.findViewById(channel == 1 ? R.id.m_wx_ll : R.id.m_alipay_ll).performClick();
        // The tip must name the chosen channel: channel 2 expects the text with 支付宝.
        assertEquals("即将跳转" + (channel == 1 ? "微信" : "支付宝") + "完成支付，是否继续？", tip());
        confirmTip();
    }

    /** After a payment the app asks for the VIP state until it changes, 21 times at most. */
    private static void payRoundEnds(long asked) throws InterruptedException {
        // Both conditions must hold at once: at least 21 more "1117" requests since asked, and
        // CommonSetting's getConsumeNums back at 0. With asked = 5, the log needs 26 such
        // requests.
        assertNotNull(waitFor(() -> StartTest.received("1117") >= asked + 21 && CommonSetting.instance().getConsumeNums() == 0));
    }

    static Payments.Order newOrder(int before) throws InterruptedException {
        // A new order shows as the map growing past the size counted before paying.
        assertNotNull("the order is made", waitFor(() -> server.payments.orders.size() > before));
        // The server's threads write this map, so it is copied while locked. get(before) takes the
        // first order added after the count, which holds as long as the map iterates in insertion
        // order.
        synchronized (server.payments.orders) {
            return new ArrayList<>(server.payments.orders.values()).get(before);
        }
    }

    @Test
    public void plansFromMineAndAnUnpaidPayment() throws Exception {
        Accounts.User user = logInWithUses("13700000001", 3);
        HomeActivity home = StartTest.reachHome(StartTest.startSplash());
        home.findViewById(R.id.m_mine_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Mine's recharge row and Home's button lead to the plans too.
        ListView rows = home.findViewById(R.id.m_type_one_lv);
        // The first row of Mine's list opens the plans.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(ChargeActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.vip_iv).performClick();
        assertEquals(ChargeActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.vip_bg).performClick();
        ChargeActivity charge = open(nextStarted(), ChargeActivity.class);
        assertNotNull(waitFor(() -> plans(charge)));
        View page = plans(charge).getView();
        GridView grid = page.findViewById(R.id.m_vip_gv);
        // Three plans, with 198 preselected. Choosing index 1 changes the button to 98.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("确认协议并支付￥198", payButton(charge));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("确认协议并支付￥98", payButton(charge));

        page.findViewById(R.id.m_equity_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EquityDialog);
        page.findViewById(R.id.m_xieyi_tv).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());

        int before = server.payments.orders.size();
        // Alipay is used without answerNextPaid, so the payment stays unfinished. The order still
        // records the selected 98, and the user stays without VIP.
        pay(page.findViewById(R.id.m_pay_tv), 2);
        Payments.Order order = newOrder(before);
        assertEquals(98, order.amount, 0.001);
        assertNotNull(waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(order.paid);
        assertEquals("0", user.vipStatus);
        assertFalse(ChargeManager.getInstance(charge).isVip());
    }

    @Test
    public void onlyAPaymentTheServerConfirmsTurnsVipOn() throws Exception {
        Accounts.User user = logInWithUses("13700000002", 3);
        ChargeActivity charge = openPlans();
        View payButton = plans(charge).getView().findViewById(R.id.m_pay_tv);

        // WeChat answers paid, but the server never heard of it: still no VIP.
        long asked = StartTest.received("1117");
        // Only the WeChat answer says paid. The server's order is left unpaid, so the app must not
        // trust the client answer.
        WXAPIFactory.answerNextPaid();
        pay(payButton, 1);
        WXPayEntryActivity answer = open(nextStarted(), WXPayEntryActivity.class);
        // The entry activity finishes at once after showing its toast.
        assertTrue(answer.isFinishing());
        assertEquals("支付成功", toast());
        shadowOf(Looper.getMainLooper()).idle();
        // A late answer of this round would stand over the next payment's.
        payRoundEnds(asked);
        assertFalse(ChargeManager.getInstance(charge).isVip());

        int before = server.payments.orders.size();
        // Both sides are now set to paid, and the VIP state turns on only in this case.
        server.payments.markNextOrderPaid();
        WXAPIFactory.answerNextPaid();
        pay(payButton, 1);
        open(nextStarted(), WXPayEntryActivity.class);
        assertTrue(newOrder(before).paid);
        assertNotNull("the VIP state is fetched again", waitFor(() -> ChargeManager.getInstance(charge).isVip()));
        // The end time is whatever the server set when the order was paid.
        assertTrue(user.vipEndTime.startsWith("2099"));

        // The config hides WeChat Pay.
        server.settings.put("showWechatPay", false);
        try {
            // A null argument is passed because the test only needs the refetch, and it then waits
            // for the new flag to arrive.
            com.velvabex.aiwyc.login.RemoteConfig.getInstance(charge).fetchConfig(null);
            assertNotNull(waitFor(() -> !com.velvabex.aiwyc.login.RemoteConfig.getInstance().isShowWechatPay()));
            payButton.performClick();
            // Without WeChat Pay the channel dialog hides that row instead of removing the choice.
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.m_wx_ll).getVisibility());
        } finally {
            // The server is shared by later tests, so the setting is restored even if an assertion
            // fails.
            server.settings.put("showWechatPay", true);
        }
    }

    @Test
    public void theCouponOnLeavingThePlans() throws Exception {
        logInWithUses("13700000003", 3);
        ChargeActivity charge = openPlans();
        // The fetched coupon sits in the private field "coupon", which is read by reflection; the
        // offer needs it first.
        assertNotNull("the coupon was fetched", waitFor(() -> ReflectionHelpers.getField(charge, "coupon")));
        charge.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof CouponDialog);
        assertFalse(charge.isFinishing());
        // A coupon of 39 off the 198 plan gives 198 − 39 = 159.
        assertEquals("39", ((TextView) offer.findViewById(R.id.m_price_tv)).getText().toString());
        assertEquals("159", ((TextView) offer.findViewById(R.id.m_discount_price_tv)).getText().toString());

        int before = server.payments.orders.size();
        offer.findViewById(R.id.m_buy_tv).performClick();
        // This confirms the dialog that buying opens before the pay tip.
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        assertEquals("即将跳转支付宝完成支付，是否继续？", tip());
        confirmTip();
        Payments.Order order = newOrder(before);
        // The server's order carries the discounted amount, not the plan's 198.
        assertEquals("the price after the coupon", 159, order.amount, 0.001);
        assertNotNull(waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));

        View page = plans(charge).getView();
        assertEquals("the plans show the coupon", View.VISIBLE, page.findViewById(R.id.m_get_coupon_ll).getVisibility());
        // After the coupon the plans page shows the price with a decimal, "159.0", while the offer
        // showed "159".
        assertEquals("确认协议并支付￥159.0", payButton(charge));
        // A second back finishes the screen because the offer is not shown again.
        charge.onBackPressed();
        assertTrue("the offer comes once", charge.isFinishing());
    }

    @Test
    public void billsAndTheirInvoices() throws Exception {
        logInWithUses("13700000004", 3);
        ChargeActivity charge = openPlans();
        int before = server.payments.orders.size();
        server.payments.markNextOrderPaid();
        PayTask.answerNextPaid();
        pay(plans(charge).getView().findViewById(R.id.m_pay_tv), 2);
        Payments.Order order = newOrder(before);
        assertNotNull(waitFor(() -> ChargeManager.getInstance(charge).isVip()));

        HomeActivity home = StartTest.reachHome(StartTest.startSplash());
        home.findViewById(R.id.m_mine_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = home.findViewById(R.id.m_type_one_lv);
        // The second row of Mine's list opens the bills.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        BillsActivity bills = open(nextStarted(), BillsActivity.class);
        ListView list = bills.findViewById(R.id.m_bill_lv);
        // The new user has exactly one order, so the bill list must reach one entry.
        assertNotNull(waitFor(() -> list.getAdapter().getCount() == 1));
        List<String> shown = StartTest.texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("198.00元", "开发票")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.apply_for).performClick();
        // Submitting with empty fields is refused with a toast and sends nothing.
        assertEquals("a required field is empty", "请填写完整的信息!", toast());
        ((TextView) form.findViewById(R.id.person_num_et)).setText("13700000004");
        ((TextView) form.findViewById(R.id.person_name_et)).setText("张三");
        ((TextView) form.findViewById(R.id.person_mailbox_et)).setText("zhang@example.com");
        form.findViewById(R.id.apply_for).performClick();
        assertNotNull(waitFor(bills::isFinishing));
        assertEquals("申请成功", toast());
        // A successful application leaves the server's invoice for this order in state "1".
        assertEquals("1", order.invoice.get("state"));

        // The server refuses the invoice: the bill says so, and offers to apply again.
        order.invoice.put("state", "2");
        order.invoice.put("state_msg", "抬头有误");
        // A fresh BillsActivity is built so the bill and invoice state are fetched again.
        BillsActivity again = Robolectric.buildActivity(BillsActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.m_bill_lv);
        // The private invoiceStatuses list is filled separately from the bills. Waiting for both
        // ensures the rejection can be shown.
        assertNotNull("the bill and its invoice arrived", waitFor(() -> list2.getAdapter().getCount() == 1
                && ReflectionHelpers.<List<?>>getField(again, "invoiceStatuses").size() == 1));
        assertTrue(StartTest.texts(list2, new ArrayList<>()).contains("已驳回"));
        list2.performItemClick(list2.getChildAt(0), 0, 0);
        Dialog status = ShadowDialog.getLatestDialog();
        // The status dialog prefixes the server's state_msg with its label.
        assertEquals("驳回原因：抬头有误", ((TextView) status.findViewById(R.id.m_status_tv)).getText().toString());
        assertEquals(View.VISIBLE, status.findViewById(R.id.apply_for).getVisibility());
    }

    @Test
    public void creditPacksAndTheDialogsNoScreenOpens() throws Exception {
        Accounts.User user = logInWithUses("13700000005", 3);
        ChargeActivity charge = openPlans();
        VipCenterFragment packs = new VipCenterFragment();
        // VipCenterFragment is added by hand into the content frame. commitNow creates its view
        // immediately, so getView() is usable in the wait.
        charge.getSupportFragmentManager().beginTransaction().add(android.R.id.content, packs).commitNow();
        assertNotNull(waitFor(() -> ((TextView) packs.getView().findViewById(R.id.m_pay_tv)).getText().toString()
                .equals("确认协议并支付￥12")));
        // The agreement is ticked first so the click reaches the membership check, which refuses a
        // non-member.
        packs.getView().findViewById(R.id.m_agree_iv).performClick();
        packs.getView().findViewById(R.id.m_pay_tv).performClick();
        assertEquals("packs are for members", "请先开通会员", toast());

        // Only the server's user is changed; appLearns waits until the app has fetched the new
        // state.
        user.vipStatus = "1";
        user.vipEndTime = "2099-12-31 23:59:59";
        appLearns(() -> ChargeManager.getInstance(charge).isVip());
        int before = server.payments.orders.size();
        long asked = StartTest.received("1117");
        server.payments.markNextOrderPaid();
        PayTask.answerNextPaid();
        pay(packs.getView().findViewById(R.id.m_pay_tv), 2);
        assertTrue(newOrder(before).paid);
        // The pack is counted by waiting for ConsumeManager's count to reach 33.
        assertNotNull("the pack's uses arrive", waitFor(() -> ConsumeManager.getInstance().getCount() == 33));
        payRoundEnds(asked); // the VIP end stays the same

        // A one-element array lets the listener lambdas write a result the test can read.
        int[] chosen = {0};
        AdSelectDialog select = new AdSelectDialog(charge);
        select.setItemClickListener(i -> chosen[0] = i);
        select.show();
        shadowOf(Looper.getMainLooper()).idle(); // the dialogs' clicks are debounced
        select.findViewById(R.id.m_ad_tv).performClick();
        // The ad option reports 2.
        assertEquals(2, chosen[0]);
        AdToChargeDialog toCharge = new AdToChargeDialog(charge);
        toCharge.setListener(i -> chosen[0] = i);
        toCharge.show();
        shadowOf(Looper.getMainLooper()).idle();
        toCharge.findViewById(R.id.m_sure_tv).performClick();
        // Confirming AdToChargeDialog reports 1.
        assertEquals(1, chosen[0]);
        ShareDialog share = new ShareDialog(charge);
        share.setListener(i -> chosen[0] = i);
        share.show();
        share.findViewById(R.id.m_wx_ll).performClick();
        // The WeChat row of ShareDialog reports 2.
        assertEquals(2, chosen[0]);
        ShowVipXieyiDialog terms = new ShowVipXieyiDialog(charge);
        terms.setListener(() -> chosen[0] = 7);
        terms.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The terms link opens HelpActivity and does not call the listener, so chosen stays at 2
        // until the sure button.
        terms.findViewById(R.id.m_xieyi_tv).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        terms.findViewById(R.id.m_sure_tv).performClick();
        assertEquals(7, chosen[0]);

        ChargeInfo life = new ChargeInfo();
        life.promotionPrice = "198";
        CouponInfos coupon = new CouponInfos();
        coupon.price = "39";
        coupon.desc = "终身会员限时优惠券";
        // The coupon is valid for a window of 600 s starting now, in epoch seconds.
        coupon.start_time = String.valueOf(System.currentTimeMillis() / 1000);
        coupon.end_time = String.valueOf(System.currentTimeMillis() / 1000 + 600);
        UseCouponDialog use = new UseCouponDialog(charge);
        use.setChargeInfo(life);
        use.setCouponInfos(coupon);
        use.setItemsListener(i -> chosen[0] = i);
        use.show();
        // The dialog computes 198 − 39 = 159 from the plan's promotionPrice and the coupon's
        // price.
        assertEquals("159", ((TextView) use.findViewById(R.id.m_discount_price_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // WeChat is picked and m_choice_iv is ticked before buying; idling between clicks gets
        // past the debounce.
        use.findViewById(R.id.m_wechat_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        use.findViewById(R.id.m_choice_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        use.findViewById(R.id.m_buy_tv).performClick();
        assertEquals("WeChat chosen", 1, chosen[0]);

        BindPhoneDialog bind = new BindPhoneDialog(charge);
        bind.show();
        ((TextView) bind.findViewById(R.id.m_phone_et)).setText("13700000055");
        bind.findViewById(R.id.m_code_tv).performClick();
        ((TextView) bind.findViewById(R.id.m_code_et)).setText(textedCode(bind, "serverCode", "13700000055"));
        bind.findViewById(R.id.m_bind_tv).performClick();
        // Binding updates the server's user first, then the locally stored phone.
        assertNotNull(waitFor(() -> "13700000055".equals(user.telephone)));
        assertEquals("13700000055", UserStore.getInstance().phone);
    }
}
