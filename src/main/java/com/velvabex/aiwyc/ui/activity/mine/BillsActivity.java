/*
 * Shows the logged-in user's bill history in a list and lets the user apply for, or check, an
 * invoice on an eligible bill. initView loads the bills through BillLoader, then requests one
 * invoice status per bill through ChatApi and collects the answers in invoiceStatuses. A Handler
 * carries the list refresh and error toasts onto the thread it was created on. Tapping a bill
 * picks a dialog by the bill's type and state: the status dialog only displays a saved
 * application, and the apply dialog edits and submits one. The apply dialog shares headerType and
 * invoiceType with its tab listeners through activity fields, and a successful submission finishes
 * the activity.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.BillLoader;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.api.ServerApiClient;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.Bills;
import com.velvabex.aiwyc.requests.bean.InvoiceStatusInfo;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.BillAdapter;
import com.velvabex.aiwyc.ui.dialog.BottomDialog;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;
import com.velvabex.baseutils.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BillsActivity extends BaseActivity {

    private ListViewForScrollView billList;
    BillAdapter adapter;
    private LinearLayout rootLayout, emptyLayout;
    private TextView titleView;
    /**
     * Header type of the invoice being edited: "1" for an enterprise header and "2" for a person.
     * The apply dialog sets it from the bill and each tab tap overwrites it. The submit handler
     * compares it with "1" to choose which fields are required and which one becomes header_title.
     */
    String headerType = "企业单位";
    /**
     * 1 is an ordinary invoice and 2 is a special invoice, the values sent as invoice_type. Each
     * dialog opens with an ordinary invoice.
     */
    int invoiceType = 1;
    /**
     * Bills from the last non-empty load, handed to the adapter, so a clicked list position is
     * used directly as an index here. It stays null until a load returns at least one bill.
     */
    List<Bills.HistoryBean> historyBills;
    /**
     * One entry per status request that answered with status "0", in arrival order rather than
     * bill order, so handleBillClick finds a bill's entry by bill_id. Nothing clears it.
     */
    List<InvoiceStatusInfo> invoiceStatuses = new ArrayList<>();
    /**
     * Snapshot of the apply dialog's twelve inputs, overwritten on each submit tap before
     * validation; the request parameters are built from these fields.
     */
    String personPhone,personName,idCard,personEmail,enterpriseName,taxId,enterpriseEmail,enterpriseRegPhone,enterpriseTel,enterpriseAddress,openBank,bankAccount;
    boolean requesting = false;
    private View backButton;
    private View billListView;
    // 1000: bills loaded, refresh the list; 2000: show the error message
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages handled after finish() are dropped, so neither the adapter nor a toast is
            // touched on a closing screen.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == 1000) {
                // Gives the adapter historyBills, so handleBillClick can index that same field by
                // the clicked position.
                adapter.setItems(historyBills);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2000) {
                String errorMessage = (String) msg.obj;
                ToastUtils.showToast(BillsActivity.this, errorMessage);
            }
            return false;
        }
    });

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onBillItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        handleBillClick(position);
    }

    /**
     * Reacts only to bill types "12", "13" and "14"; other types ignore the tap. State "0" opens
     * the apply dialog, and any other state looks up the saved application instead. Example: a
     * type "13" bill in state "2" whose bill_id is already in invoiceStatuses opens the status
     * dialog; if its status has not been added yet, nothing opens.
     */
    public void handleBillClick(int position) {
        if ("12".equals(historyBills.get(position).getType()) || "13".equals(historyBills.get(position).getType()) || "14".equals(historyBills.get(position).getType())) {
            //未开发票
            if ("0".equals(historyBills.get(position).getState())) {
                showApplyInvoiceDialog(this, historyBills.get(position));
            } else {
                //已申请过发票
                for (int i = 0; i < invoiceStatuses.size(); i++) {
                    // Every status whose bill_id matches opens a dialog; the loop does not stop at
                    // the first match.
                    if (historyBills.get(position).getBill_id().equals(invoiceStatuses.get(i).getBill_id())) {
                        showInvoiceStatusDialog(this, invoiceStatuses.get(i), position);
                    }
                }
            }
        }

    }

    /**
     * Read-only view of a saved application. States "1" and "3" hide the reapply button; state "2"
     * shows state_msg after the rejection label in red and shows the button. Any other state
     * leaves the status text and button as the layout defines them. position must be a valid index
     * into historyBills, because the reapply button reads the bill from there.
     */
    public void showInvoiceStatusDialog(Activity context, InvoiceStatusInfo invoiceStatusInfo, int position) {

        BottomDialog.Builder builder = new BottomDialog.Builder<>(context);
        builder.setContentView(R.layout.dialog_invoice_status)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv,(dialog, v) -> {
                    if (dialog != null){
                        dialog.dismiss();
                    }
                });
        TextView statusTv = (TextView) builder.findViewById(R.id.m_status_tv);
        TextView enterpriseTab = (TextView) builder.findViewById(R.id.heading_type_enterprise);
        TextView personTab = (TextView) builder.findViewById(R.id.heading_type_person);
        LinearLayout person_ll = (LinearLayout) builder.findViewById(R.id.person_ll);
        LinearLayout enterprise_ll = (LinearLayout) builder.findViewById(R.id.enterprise_ll);
        TextView person_num_et = (TextView) builder.findViewById(R.id.person_num_et);
        TextView person_name_et = (TextView) builder.findViewById(R.id.person_name_et);
        TextView person_card_et = (TextView) builder.findViewById(R.id.person_card_et);
        TextView person_mailbox_et = (TextView) builder.findViewById(R.id.person_mailbox_et);
        TextView enterprise_name_et = (TextView) builder.findViewById(R.id.enterprise_name_et);
        TextView enterprise_tax_et = (TextView) builder.findViewById(R.id.enterprise_tax_et);
        TextView enterprise_mailbox_et = (TextView) builder.findViewById(R.id.enterprise_mailbox_et);
        TextView enterprise_num_et = (TextView) builder.findViewById(R.id.enterprise_num_et);
        TextView enterprise_phone_et = (TextView) builder.findViewById(R.id.enterprise_phone_et);
        TextView enterprise_address_et = (TextView) builder.findViewById(R.id.enterprise_address_et);
        TextView enterprise_bank_et = (TextView) builder.findViewById(R.id.enterprise_bank_et);
        TextView enterprise_bank_num_et = (TextView) builder.findViewById(R.id.enterprise_bank_num_et);
        TextView apply_for = (TextView) builder.findViewById(R.id.apply_for);
        // Reapply dismisses this dialog first, then opens the editable dialog for the same bill.
        apply_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                showApplyInvoiceDialog(BillsActivity.this,historyBills.get(position));
            }
        });
        if ("1".equals(invoiceStatusInfo.getState())) {
            statusTv.setText("开票审核中");
            statusTv.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.title_color));
            apply_for.setVisibility(View.GONE);
        } else if ("2".equals(invoiceStatusInfo.getState())) {
            statusTv.setText("驳回原因：" + invoiceStatusInfo.getState_msg());
            statusTv.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.red));
            apply_for.setVisibility(View.VISIBLE);
        } else if ("3".equals(invoiceStatusInfo.getState())) {
            statusTv.setText("发票开具成功，请在邮箱中查收。如有疑问请联系客服");
            statusTv.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.title_color));
            apply_for.setVisibility(View.GONE);
        }

        // Header type "1" highlights the enterprise tab and shows its panel; any other value, null
        // included, shows the person side.
        if ("1".equals(invoiceStatusInfo.getHeader_type())) {
            enterpriseTab.setBackgroundResource(R.drawable.rect_theme_7);
            enterpriseTab.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.white));
            personTab.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            personTab.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.third_color));
            person_ll.setVisibility(View.GONE);
            enterprise_ll.setVisibility(View.VISIBLE);
        } else {
            personTab.setBackgroundResource(R.drawable.rect_theme_7);
            personTab.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.white));
            enterpriseTab.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            enterpriseTab.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.third_color));
            person_ll.setVisibility(View.VISIBLE);
            enterprise_ll.setVisibility(View.GONE);
        }

        // Both panels are filled whichever one is visible; the enterprise and person fields share
        // the same phone, header title and email.
        enterprise_name_et.setText(invoiceStatusInfo.getHeader_title());
        enterprise_tax_et.setText(invoiceStatusInfo.getTax_id());
        enterprise_mailbox_et.setText(invoiceStatusInfo.getEmail());
        enterprise_num_et.setText(invoiceStatusInfo.getPhone());
        person_num_et.setText(invoiceStatusInfo.getPhone());
        person_name_et.setText(invoiceStatusInfo.getHeader_title());
        person_mailbox_et.setText(invoiceStatusInfo.getEmail());

        // Optional fields are hidden when they have no value, unlike in the apply dialog, which
        // only ever makes them visible.
        if (StringUtil.isNotEmpty(invoiceStatusInfo.getEnterprise_phone())) {
            enterprise_phone_et.setText(invoiceStatusInfo.getEnterprise_phone());
            enterprise_phone_et.setVisibility(View.VISIBLE);
        } else {
            enterprise_phone_et.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(invoiceStatusInfo.getEnterprise_address())) {
            enterprise_address_et.setText(invoiceStatusInfo.getEnterprise_address());
            enterprise_address_et.setVisibility(View.VISIBLE);
        } else {
            enterprise_address_et.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(invoiceStatusInfo.getOpen_bank())) {
            enterprise_bank_et.setText(invoiceStatusInfo.getOpen_bank());
            enterprise_bank_et.setVisibility(View.VISIBLE);
        } else {
            enterprise_bank_et.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(invoiceStatusInfo.getBank_account())) {
            enterprise_bank_num_et.setText(invoiceStatusInfo.getBank_account());
            enterprise_bank_num_et.setVisibility(View.VISIBLE);
        } else {
            enterprise_bank_num_et.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(invoiceStatusInfo.getId_card())) {
            person_card_et.setText(invoiceStatusInfo.getId_card());
            person_card_et.setVisibility(View.VISIBLE);
        } else {
            person_card_et.setVisibility(View.GONE);
        }
        builder.show();
    }

    /**
     * Builds the editable invoice form for one bill. The status strip follows the bill's own state
     * rather than invoiceStatuses, and the header tabs and text fields are prefilled from the
     * bill. Tapping the submit button validates the inputs and sends them with
     * ServerApiClient.queryStatus.
     */
    public void showApplyInvoiceDialog(Activity context, Bills.HistoryBean historyBean) {

        BottomDialog.Builder builder = new BottomDialog.Builder<>(context);
        builder.setContentView(R.layout.dialog_invoice)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv,(dialog, v) -> {
                    if (dialog != null){
                        dialog.dismiss();
                    }
                });
        LinearLayout status_ll = (LinearLayout) builder.findViewById(R.id.status_ll);
        TextView status_tv = (TextView) builder.findViewById(R.id.status_tv);
        ImageView input_disable_iv = (ImageView) builder.findViewById(R.id.input_disable_iv);

        TextView enterpriseTab = (TextView) builder.findViewById(R.id.heading_type_enterprise);
        TextView personTab = (TextView) builder.findViewById(R.id.heading_type_person);
        TextView ordinary_invoice_tv = (TextView) builder.findViewById(R.id.ordinary_invoice_tv);
        TextView special_invoice_tv = (TextView) builder.findViewById(R.id.special_invoice_tv);
        // The dialog always opens with the ordinary invoice type selected.
        invoiceType = 1;
        updateTabSelection(invoiceType, ordinary_invoice_tv, special_invoice_tv);
        LinearLayout person_ll = (LinearLayout) builder.findViewById(R.id.person_ll);
        LinearLayout enterprise_ll = (LinearLayout) builder.findViewById(R.id.enterprise_ll);

        // Enterprise tab: selects header type "1" and swaps which field panel is visible. The
        // special-invoice listener also triggers it through performClick.
        enterpriseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerType = "1";
                enterpriseTab.setBackgroundResource(R.drawable.rect_theme_7);
                enterpriseTab.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                personTab.setBackgroundResource(R.drawable.rect_e6e6e6_7);
                personTab.setTextColor(ContextCompat.getColor(view.getContext(), R.color.third_color));
                person_ll.setVisibility(View.GONE);
                enterprise_ll.setVisibility(View.VISIBLE);
            }
        });

        // Person tab: selects header type "2" and shows the person panel.
        personTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerType = "2";
                personTab.setBackgroundResource(R.drawable.rect_theme_7);
                personTab.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                enterpriseTab.setBackgroundResource(R.drawable.rect_e6e6e6_7);
                enterpriseTab.setTextColor(ContextCompat.getColor(view.getContext(), R.color.third_color));
                person_ll.setVisibility(View.VISIBLE);
                enterprise_ll.setVisibility(View.GONE);
            }
        });

        // Ordinary invoice makes the person tab choosable again but keeps the current header type.
        // A header switched to enterprise by a special invoice therefore stays enterprise until
        // the person tab is tapped.
        ordinary_invoice_tv.setOnClickListener(view -> {
            invoiceType = 1;
            personTab.setVisibility(View.VISIBLE);
            updateTabSelection(invoiceType, ordinary_invoice_tv, special_invoice_tv);
        });

        special_invoice_tv.setOnClickListener(view -> {
            invoiceType = 2;
            // INVISIBLE, not GONE, so the hidden person tab still takes up its space in the
            // layout.
            personTab.setVisibility(View.INVISIBLE);
            // A special invoice is enterprise-only: performClick runs the enterprise listener,
            // setting headerType to "1" and showing the enterprise panel. Example: with the person
            // tab active, tapping special leaves headerType "1" and invoiceType 2.
            enterpriseTab.performClick();
            updateTabSelection(invoiceType, ordinary_invoice_tv, special_invoice_tv);
        });

        EditText person_num_et = (EditText) builder.findViewById(R.id.person_num_et);
        EditText person_name_et = (EditText) builder.findViewById(R.id.person_name_et);
        EditText person_card_et = (EditText) builder.findViewById(R.id.person_card_et);
        EditText person_mailbox_et = (EditText) builder.findViewById(R.id.person_mailbox_et);
        EditText enterprise_name_et = (EditText) builder.findViewById(R.id.enterprise_name_et);
        EditText enterprise_tax_et = (EditText) builder.findViewById(R.id.enterprise_tax_et);
        EditText enterprise_mailbox_et = (EditText) builder.findViewById(R.id.enterprise_mailbox_et);
        EditText enterprise_num_et = (EditText) builder.findViewById(R.id.enterprise_num_et);
        EditText enterprise_phone_et = (EditText) builder.findViewById(R.id.enterprise_phone_et);
        EditText enterprise_address_et = (EditText) builder.findViewById(R.id.enterprise_address_et);
        EditText enterprise_bank_et = (EditText) builder.findViewById(R.id.enterprise_bank_et);
        EditText enterprise_bank_num_et = (EditText) builder.findViewById(R.id.enterprise_bank_num_et);
        TextView apply_for = (TextView) builder.findViewById(R.id.apply_for);

        // The status strip follows the bill's state. States "1" and "3" show their message, hide
        // submit and show input_disable_iv. State "2" shows the rejection reason and keeps submit.
        // Any other state, such as "0", hides both the strip and input_disable_iv.
        if ("1".equals(historyBean.getState())) {
            status_tv.setText("开票审核中");
            status_tv.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.title_color));
            apply_for.setVisibility(View.GONE);
            status_ll.setVisibility(View.VISIBLE);
            input_disable_iv.setVisibility(View.VISIBLE);
        } else if ("2".equals(historyBean.getState())) {
            status_tv.setText("驳回原因：" + historyBean.getState_msg());
            status_tv.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.red));
            apply_for.setVisibility(View.VISIBLE);
            status_ll.setVisibility(View.VISIBLE);
            input_disable_iv.setVisibility(View.GONE);
        } else if ("3".equals(historyBean.getState())) {
            status_tv.setText("发票开具成功，请在邮箱中查收。如有疑问请联系客服");
            status_tv.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.title_color));
            apply_for.setVisibility(View.GONE);
            status_ll.setVisibility(View.VISIBLE);
            input_disable_iv.setVisibility(View.VISIBLE);
        } else {
            status_ll.setVisibility(View.GONE);
            input_disable_iv.setVisibility(View.GONE);
        }

        // Tab highlight and headerType follow the bill's stored header type until a tab is tapped.
        if ("1".equals(historyBean.getHeader_type())) {
            headerType = "1";
            enterpriseTab.setBackgroundResource(R.drawable.rect_theme_7);
            enterpriseTab.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.white));
            personTab.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            personTab.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.third_color));
            person_ll.setVisibility(View.GONE);
            enterprise_ll.setVisibility(View.VISIBLE);
        } else {
            personTab.setBackgroundResource(R.drawable.rect_theme_7);
            personTab.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.white));
            enterpriseTab.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            enterpriseTab.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.third_color));
            person_ll.setVisibility(View.VISIBLE);
            enterprise_ll.setVisibility(View.GONE);
            headerType = "2";
        }
        // Enterprise and person fields get the same phone, header title and email, so switching
        // tabs keeps those values prefilled.
        enterprise_name_et.setText(historyBean.getHeader_title());
        enterprise_tax_et.setText(historyBean.getTax_id());
        enterprise_mailbox_et.setText(historyBean.getEmail());
        enterprise_num_et.setText(historyBean.getPhone());
        person_num_et.setText(historyBean.getPhone());
        person_name_et.setText(historyBean.getHeader_title());
        person_mailbox_et.setText(historyBean.getEmail());
        // Each optional field gets text and is made visible only when the bill has a value;
        // otherwise its text and visibility stay as the layout sets them.
        if (StringUtil.isNotEmpty(historyBean.getEnterprise_phone())) {
            enterprise_phone_et.setText(historyBean.getEnterprise_phone());
            enterprise_phone_et.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(historyBean.getEnterprise_address())) {
            enterprise_address_et.setText(historyBean.getEnterprise_address());
            enterprise_address_et.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(historyBean.getOpen_bank())) {
            enterprise_bank_et.setText(historyBean.getOpen_bank());
            enterprise_bank_et.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(historyBean.getBank_account())) {
            enterprise_bank_num_et.setText(historyBean.getBank_account());
            enterprise_bank_num_et.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(historyBean.getId_card())) {
            person_card_et.setText(historyBean.getId_card());
            person_card_et.setVisibility(View.VISIBLE);
        }

        apply_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All twelve inputs are read regardless of which panel is visible; only the subset
                // for the active header type is sent.
                personPhone = person_num_et.getText().toString();
                personName = person_name_et.getText().toString();
                idCard = person_card_et.getText().toString();
                personEmail = person_mailbox_et.getText().toString();
                enterpriseName = enterprise_name_et.getText().toString();
                taxId = enterprise_tax_et.getText().toString();
                enterpriseEmail = enterprise_mailbox_et.getText().toString();
                enterpriseRegPhone = enterprise_num_et.getText().toString();
                enterpriseTel = enterprise_phone_et.getText().toString();
                enterpriseAddress = enterprise_address_et.getText().toString();
                openBank = enterprise_bank_et.getText().toString();
                bankAccount = enterprise_bank_num_et.getText().toString();
                // Parameters common to both header types; out_trade_no comes from the bill's
                // tradeno, and invoice_type is the current invoiceType, 1 or 2.
                HashMap<String, Object> params = new HashMap<>();
                params.put("bill_id", historyBean.getBill_id());
                params.put("out_trade_no", historyBean.getTradeno());
                params.put("fee", historyBean.getFee());
                params.put("invoice_type", invoiceType);
                if ("1".equals(headerType)) {
                    // Enterprise requires name, tax id, email and registered phone; telephone,
                    // address, bank and account are sent even when empty. Example: name "A" with
                    // an empty tax id shows the incomplete-info toast and sends nothing. Only an
                    // exact empty string fails, so a field holding spaces passes.
                    if ("".equals(enterpriseName) || "".equals(taxId) || "".equals(enterpriseEmail) || "".equals(enterpriseRegPhone)) {
                        showToast("请填写完整的信息!");
                        return;
                    }
                    params.put("header_type", headerType);
                    params.put("header_title", enterpriseName);
                    //1 企事业单位开票
                    params.put("tax_id", taxId);
                    params.put("email", enterpriseEmail);
                    params.put("phone", enterpriseRegPhone);
                    params.put("enterprise_phone", enterpriseTel);
                    params.put("enterprise_address", enterpriseAddress);
                    params.put("open_bank", openBank);
                    params.put("bank_account", bankAccount);
                } else {
                    // Person requires phone, name and email; id_card is sent even when empty.
                    if ("".equals(personPhone) || "".equals(personName) || "".equals(personEmail)) {
                        showToast("请填写完整的信息!");
                        return;
                    }
                    params.put("header_type", headerType);
                    params.put("header_title", personName);
                    params.put("email", personEmail);
                    params.put("phone", personPhone);
                    params.put("id_card", idCard);
                }
                // The loading indicator stays up until the success or failure callback below
                // dismisses it.
                showLoading("申请中...");
                ServerApiClient apiClient = new ServerApiClient(view.getContext());
                apiClient.queryStatus(params, new StringCallback() {
                    @Override
                    public void onFailed(String errorMsg) {
                        showToast("申请失败");
                        dismissLoading();
                        builder.dismiss();
                    }

                    @Override
                    public void onSuccess(String model) {
                        // Success closes the whole activity instead of refreshing the list.
                        showToast("申请成功");
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onListReady(String method, List result) {
                        // List and pair results are forwarded to CallbackHelper, with this
                        // callback passed as the target.
                        CallbackHelper.notifyList(this, method, result);
                    }

                    @Override
                    public void onPairReady(String method, String result) {
                        CallbackHelper.notifyPair(this, method, result);
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * Looks views up in the decor view passed by initView; the back button is the only view given
     * a listener here.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        billList = view.findViewById(R.id.m_bill_lv);
        emptyLayout = view.findViewById(R.id.m_empty_ll);
        billListView = view.findViewById(R.id.m_bill_lv);
        backButton = view.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Only the back button id is handled; clicks from any other view do nothing.
     */
    private void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every message and callback queued so far, so a pending refresh or
        // error toast never runs after destroy.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }

    @Override
    protected void initView() {
        // Views must be bound before the lines below touch rootLayout, titleView or billList.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("消费记录");
        adapter = new BillAdapter(this);
        billList.setAdapter(adapter);
        // The empty layout stays visible while the adapter has no items, which covers logged-out
        // users and empty histories.
        billList.setEmptyView(emptyLayout);
        billList.setOnItemClickListener((adapterView, view, position, id) -> onBillItemClick(adapterView, view, position, id));
        // Bills are loaded only for a logged-in user, and only here, when the view is built.
        if (UserStore.getInstance().isLoggedIn()) {
            loadBills();
        }
    }

    /**
     * Loads the bill history and starts one invoice-status request per bill. The list refresh and
     * the error toast are posted through uiHandler rather than changing views here.
     */
    private void loadBills() {
        BillLoader billLoader = new BillLoader(this);
        billLoader.loadBills(new BillLoader.BillsCallback() {
            @Override
            public void onBillsLoaded(Bills bills) {
                // An empty history returns before historyBills is set or any message is sent, so
                // the empty view stays up.
                if (bills.getHistory().size() == 0) {
                    return;
                }
                historyBills = bills.getHistory();
                // Status requests start before the refresh is queued, but their answers arrive in
                // their own callbacks and may come after the list is shown.
                for (int i = 0; i < historyBills.size(); i++) {
                    loadInvoiceStatus(historyBills.get(i).getBill_id());
                }
                uiHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String errorMessage) {
                // An error with no text posts no message, so no toast appears.
                if (!StringUtil.isEmpty(errorMessage)) {
                    Message message = new Message();
                    message.obj = errorMessage;
                    message.what = 2000;
                    uiHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Requests the invoice status of one bill with request code "1178" and a JSON body holding
     * only bill_id, e.g. {"bill_id":"B1"}. A response whose status field is "0" is parsed as
     * InvoiceStatusInfo and its data object is appended to invoiceStatuses; any other status adds
     * nothing.
     */
    public void loadInvoiceStatus(String bill_id) {
        HashMap params = new HashMap();
        params.put("bill_id", bill_id);
        ChatApi.sendChat(BillsActivity.this,"1178", new Gson().toJson(params), new StringCallback() {
            @Override
            public void onSuccess(String result) {
               try {
                   JSONObject jsonObject = new JSONObject(result);
                   if (jsonObject.getString("status").equals("0")){
                       // The response text is parsed twice: first with JSONObject to check status,
                       // then with Gson into InvoiceStatusInfo, whose data field holds the entry
                       // that gets stored.
                       InvoiceStatusInfo invoiceStatusInfo = new Gson().fromJson(result,InvoiceStatusInfo.class);
                       invoiceStatuses.add(invoiceStatusInfo.data);
                   }
               }catch (Exception e){
                   // A malformed body or a missing status key makes JSONObject throw; the
                   // exception is only printed, so that bill gets no status entry and tapping it
                   // opens nothing.
                   e.printStackTrace();
               }

            }

            @Override
            public void onListReady(String method, List result) {
                // List and pair results are forwarded to CallbackHelper, with this callback passed
                // as the target.
                CallbackHelper.notifyList(this, method, result);
            }

            @Override
            public void onPairReady(String method, String result) {
                CallbackHelper.notifyPair(this, method, result);
            }

            @Override
            public void onFailed(String errorMsg) {
                // Failures go only to CallbackHelper.notifyResult; this callback shows no toast of
                // its own and adds no status entry.
                CallbackHelper.notifyResult(this, errorMsg);
            }
        });
    }


    /**
     * Marks one invoice-type tab as selected: 2 selects special, and any other value selects
     * ordinary. Example: type 1 leaves ordinary selected and special unselected.
     */
    private void updateTabSelection(int type, TextView ordinary, TextView special) {
        if (2 == type) {
            ordinary.setSelected(false);
            special.setSelected(true);
        } else {
            ordinary.setSelected(true);
            special.setSelected(false);
        }
    }


}
