/*
 * Shows rows of a name, an optional icon and an optional tip, taken from three parallel arrays by
 * index. The names array alone sets the count. The icons and tips arrays may be null or shorter
 * than names, and such rows hide the icon or clear the tip.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvabex.aiwyc.R;

public class TypeAdapter extends BaseAdapter {

    Context context;

    /**
     * names and tips are parallel arrays indexed by row position; tips may be shorter than names.
     */
    String[] names, tips;
    int[] icons;

    public TypeAdapter(Context context) {
        this.context = context;
    }

    public void setTips(String[] tips) {
        this.tips = tips;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }


    @Override
    public int getCount() {
        // Only names counts; with names of length 4 and icons of length 2, rows 2 and 3 hide their
        // icon.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TypeViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_type, null);
            holder = new TypeViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (TypeViewHolder) view.getTag();
        }
        // The icon is hidden when none exists for this index, so a recycled row does not keep its
        // earlier icon.
        if (icons != null && icons.length > i) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(icons[i]);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.nameView.setText(names[i]);
        // Same rule for tips: a missing entry clears the previous text on a recycled row.
        if (tips != null && tips.length > i) {
            holder.tipView.setText(tips[i]);
        } else {
            holder.tipView.setText(null);
        }
        return view;
    }

    static class TypeViewHolder {

        ImageView iconView;
        TextView nameView, tipView;

        TypeViewHolder(View view) {
            iconView = view.findViewById(R.id.m_pic_iv);
            nameView = view.findViewById(R.id.m_name_tv);
            tipView = view.findViewById(R.id.tip_tv);
        }
    }
}
