/*
 * Shows an array of labels as pills, giving the one at selectedPosition a blue background with
 * white text and the rest a gray background with title-colored text. The caller sets
 * selectedPosition and must trigger a redraw for the highlight to move.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvabex.aiwyc.R;

public class CuisineAdapter extends BaseAdapter {

    Context context;
    String[] items;
    /**
     * Defaults to the first item; a value outside the array, such as -1, highlights nothing.
     */
    public int selectedPosition = 0;

    public CuisineAdapter(Context context) {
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
        CuisineViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cuisine,null);
            holder = new CuisineViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (CuisineViewHolder) convertView.getTag();
        }
        // Both branches set the background and the text color, because a recycled view may still
        // carry the other style. Example: with selectedPosition 2, row 2 is blue and rows 0, 1 and
        // 3 are gray.
        if(selectedPosition == position){
            holder.nameText.setBackgroundResource(R.drawable.rect_blue_15);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }else {
            holder.nameText.setBackgroundResource(R.drawable.rect_gray_15);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }
        holder.nameText.setText(items[position]);
        return convertView;
    }

    static class CuisineViewHolder {
        TextView nameText;

        CuisineViewHolder(View view) {
            nameText = view.findViewById(R.id.m_name_tv);
        }
    }
}
