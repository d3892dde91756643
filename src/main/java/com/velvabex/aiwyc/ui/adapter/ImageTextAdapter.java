/*
 * Shows a list of TextBean rows from adapter_type_2, each with an image resource and a title.
 * setItems must be called before the list asks for its count, because getCount reads the list
 * directly.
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
import com.velvabex.aiwyc.requests.bean.TextBean;

import java.util.List;

public class ImageTextAdapter extends BaseAdapter {

    Context context;

    List<TextBean> items;
    public ImageTextAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TextBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows; otherwise the row count is the list size.
        return items.isEmpty() ? 0 : items.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_type_2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The check keeps the get calls from running on an empty list.
        if (!items.isEmpty()) {
            // imgId is passed straight to setImageResource, so it must be a drawable resource id.
            holder.picView.setImageResource(items.get(position).imgId);
            holder.titleView.setText(items.get(position).title);
        }

        return convertView;
    }

    /**
     * rightView keeps whatever the layout defines; only picView and titleView change per row.
     */
    static class ViewHolder {
        ImageView picView, rightView;
        TextView titleView;

        ViewHolder(View itemView) {
            picView = itemView.findViewById(R.id.m_pic_iv);
            titleView = itemView.findViewById(R.id.m_title_tv);
            rightView = itemView.findViewById(R.id.m_right_iv);
        }
    }

}
