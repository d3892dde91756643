/*
 * Supplies rows for a list of billing history entries. setItems swaps in the list, and getView
 * inflates or recycles a row, caches its child views in a BillViewHolder through the view tag,
 * then fills them from the entry at that position. An entry whose fee is exactly "0" still counts
 * as a row, but its content layout is hidden. For any other entry, the numeric type code chooses
 * the label and how the fee is shown.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.Bills;

import java.util.List;

public class BillAdapter extends BaseAdapter {

    Context context;
    List<Bills.HistoryBean> items;

    public BillAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only keeps the reference; the caller must call notifyDataSetChanged to redraw, and a null
     * list gives a count of zero.
     */
    public void setItems(List<Bills.HistoryBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bill, null);
            holder = new BillViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        // The fee is compared as text and must be non-null: only the exact string "0" hides the
        // row, so "0.00" is still shown.
        if (!items.get(position).getFee().equals("0")) {
            holder.billLayout.setVisibility(View.VISIBLE);
            // Integer.parseInt throws NumberFormatException for a non-numeric type such as "" or
            // "15a".
            int t = Integer.parseInt(items.get(position).getType());
            // Made visible again before the switch because a recycled row may have had it hidden
            // by case 15.
            holder.coinsView.setVisibility(View.VISIBLE);
            switch (t) {
                // For example, type "15" with fee "30" shows "会员导出" and no amount at all.
                case 15:
                    holder.coinsView.setVisibility(View.GONE);
                    holder.typeView.setText("会员导出");
                    break;
                case 18:
                    holder.coinsView.setText(items.get(position).getFee() + "元");
                    holder.typeView.setText("真人配音");
                    break;
                // Types 12, 13 and 14 show the fee with a 元 suffix, and the state string picks the
                // badge; for example, type 13, state "2" and fee "9.9" give "9.9元" and a red
                // "已驳回".
                case 12:
                case 13:
                case 14:
                    holder.coinsView.setText(items.get(position).getFee() + "元");
                    if ("1".equals(items.get(position).getState())) {
                        holder.typeView.setText("审核中");
                        holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.typeView.setBackgroundResource(R.drawable.rect_yellow_7);
                    } else if ("2".equals(items.get(position).getState())) {
                        holder.typeView.setText("已驳回");
                        holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.typeView.setBackgroundResource(R.drawable.rect_red_7);
                    } else if ("3".equals(items.get(position).getState())) {
                        holder.typeView.setText("已开票");
                        holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.typeView.setBackgroundResource(R.drawable.rect_green_7);
                    } else if ("0".equals(items.get(position).getState())) {
                        holder.typeView.setText("开发票");
                        holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.typeView.setBackgroundResource(R.drawable.rect_theme_7);
                    }
                    break;
                // Any other type shows the raw fee with no unit, for example "5".
                default:
                    holder.coinsView.setText(items.get(position).getFee());
                    holder.typeView.setText("客服更新");
            }
            holder.descView.setText(items.get(position).getDescription());
            // Puts the serial number and the time on two lines of one text view.
            holder.tradeView.setText("流水号:" + items.get(position).getTradeno() + "\n" + items.get(position).getTime());
        } else {
            // Hiding the content layout still leaves the row in its list slot, because getCount
            // includes zero-fee entries.
            holder.billLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    static class BillViewHolder {
        TextView descView, tradeView, coinsView, typeView, tipView;
        RelativeLayout billLayout;

        BillViewHolder(View view) {
            descView = view.findViewById(R.id.desc);
            tradeView = view.findViewById(R.id.trade);
            coinsView = view.findViewById(R.id.coins);
            typeView = view.findViewById(R.id.type_tv);
            tipView = view.findViewById(R.id.m_tip_tv);
            billLayout = view.findViewById(R.id.bill);
        }
    }
}
