/*
 * Lists CompareInfos entries, each as a word and its score shown as a percentage. Rows are
 * recycled through a CompareViewHolder stored in the view tag, and setItems replaces the backing
 * list without refreshing it.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.CompareInfos;
import com.velvabex.aiwyc.utils.Utils;

import java.util.List;

/**
 * 比较适配器
 */
public class CompareAdapter extends BaseAdapter {

    Context context;
    List<CompareInfos> items;

    public CompareAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CompareInfos> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A list that is null or has not been set shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CompareViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_compare, null);
            holder = new CompareViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CompareViewHolder) view.getTag();
        }
        holder.wordView.setText(items.get(i).word);
        // The score is multiplied by 100 as a float, turned into a string, passed to
        // Utils.setFormat with pattern "0.##", and then "%" is appended; for example, a score of
        // 0.5 goes in as "50.0".
        holder.rateView.setText(Utils.setFormat("0.##", "" + items.get(i).score * 100.0F) + "%");
        return view;
    }

    static class CompareViewHolder {
        TextView wordView, rateView;

        CompareViewHolder(View view) {
            wordView = view.findViewById(R.id.m_txt_tv);
            rateView = view.findViewById(R.id.m_rate_tv);
        }
    }
}
