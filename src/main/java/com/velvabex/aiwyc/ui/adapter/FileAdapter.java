/*
 * Lists Mp3Info files with a name, a size and a check icon, marking at most one row as chosen. The
 * public selectedPosition field decides which row gets the chosen icon. Rows are recycled through
 * a FileViewHolder kept in the view tag.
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
import com.velvabex.aiwyc.requests.bean.Mp3Info;

import java.util.List;

public class FileAdapter extends BaseAdapter {

    Context context;
    List<Mp3Info> items;

    /**
     * -1 means no row is chosen. Callers write this field directly, and visible rows only repaint
     * after notifyDataSetChanged.
     */
    public int selectedPosition = -1;

    public FileAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Mp3Info> items) {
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
        FileViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_txt_word, null);
            holder = new FileViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }
        // Both branches set an image, so a recycled row never keeps a check mark from its earlier
        // position.
        if (selectedPosition == position) {
            holder.checkIcon.setImageResource(R.mipmap.icon_choice_blue);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.icon_unchoose);
        }
        holder.nameView.setText(items.get(position).getFileName());
        holder.sizeView.setText(items.get(position).getFileSize());
        return convertView;
    }

    static class FileViewHolder {
        TextView nameView, sizeView;
        ImageView checkIcon;

        FileViewHolder(View view) {
            checkIcon = view.findViewById(R.id.m_choice_iv);
            nameView = view.findViewById(R.id.m_name_tv);
            sizeView = view.findViewById(R.id.m_size_tv);
        }
    }
}
