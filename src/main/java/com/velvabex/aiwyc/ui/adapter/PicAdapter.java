/*
 * Shows a list of image models, each as a picture with a close button. getView loads the model at
 * that position into the picture through ImageLoader. A tap on the close button reports the row
 * index to the listener set by setOnItemsClickListener.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.baseutils.image.ImageLoader;

import java.util.List;

public class PicAdapter extends BaseAdapter {

    Context context;
    List<String> items;
    ItemClickListener clickListener;

    public PicAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setOnItemsClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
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
        PicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pic, null);
            holder = new PicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }
        // Always set visible again, so a recycled row shows its close button.
        holder.closeView.setVisibility(View.VISIBLE);
        // The context must be an Activity, or this cast throws ClassCastException.
        ImageLoader.with((Activity) context)
                .reset()
                .setModel(items.get(position))
                .into(holder.picView);
        // A new listener is attached on each bind, so it captures this row's current position;
        // clickListener must be set before any tap, or onClick throws NullPointerException.
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemsClick(position);
            }
        });
        return convertView;
    }

    static class PicViewHolder {
        ImageView picView, closeView;

        PicViewHolder(View view) {
            picView = view.findViewById(R.id.m_pic_iv);
            closeView = view.findViewById(R.id.m_close_iv);
        }
    }
}
