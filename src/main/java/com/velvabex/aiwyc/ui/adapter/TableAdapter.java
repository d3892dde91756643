/*
 * Shows an array of labels as selectable cells, each with its own selected and unselected
 * backgrounds and an optional fixed size. selectedPosition marks the highlighted cell, and
 * itemHeight, when positive, fixes the height of every cell. A caller that changes either must
 * trigger a redraw.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.utils.Utils;

public class TableAdapter extends BaseAdapter {

    Context context;
    String[] items;
    public int selectedPosition = 0;
    /**
     * Height in dp; the default 0 keeps the size from the layout, but a recycled view that once
     * got fixed params keeps them even after itemHeight goes back to 0.
     */
    public int itemHeight;

    public TableAdapter(Context context) {
        this.context = context;
    }

    public void setItems(String[] items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_table,null);
            holder = new TableViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (TableViewHolder) convertView.getTag();
        }
        if(itemHeight > 0) {
            // Replacing the layout params assumes the parent of nameText is a LinearLayout. For
            // example, itemHeight 40 gives a cell 88 dp wide and 40 dp tall, in pixels for the
            // screen density.
            holder.nameText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(context, 88), Utils.dip2px(context, itemHeight)));
        }
        // Each bind resets both the background and the text color, since a recycled cell may have
        // been the selected one; the selected cell gets a blue background with white text and the
        // others a white background with title-colored text.
        if(selectedPosition == position){
            holder.nameText.setBackgroundResource(R.drawable.rect_4587ff_7);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }else {
            holder.nameText.setBackgroundResource(R.drawable.rect_white_7);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }
        holder.nameText.setText(items[position]);
        return convertView;
    }

    static class TableViewHolder {
        TextView nameText;

        TableViewHolder(View view) {
            nameText = view.findViewById(R.id.m_name_tv);
        }
    }
}
