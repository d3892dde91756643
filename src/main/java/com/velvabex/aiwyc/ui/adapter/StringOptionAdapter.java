/*
 * Shows a list of options from adapter_option, each with an icon and a name. The icon and name
 * come from two arrays that are set separately and read by the same row index. The row count
 * follows options alone, so icons needs at least as many entries, or binding a row beyond the end
 * of icons throws.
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

public class StringOptionAdapter extends BaseAdapter {

    Context context;

    /**
     * -1 stands for no selection.
     */
    public int selectedPosition = -1;

    String[] options, subtitles;
    OptionSelectListener listener;
    int[] icons;

    public StringOptionAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void setSubtitles(String[] subtitles) {
        this.subtitles = subtitles;
    }

    @Override
    public int getCount() {
        // Null options gives zero rows, so the adapter can be attached before setOptions is
        // called.
        return options == null ? 0 : options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_option, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // icons[position] must be a drawable resource id for this row.
        holder.iconView.setImageResource(icons[position]);
        holder.nameView.setText(options[position]);

        return convertView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;

        ViewHolder(View itemView) {
            iconView = itemView.findViewById(R.id.m_pic_iv);
            nameView = itemView.findViewById(R.id.m_name_tv);
        }
    }

    /**
     * Delivers a row position together with a boolean flag to the listener given to setListener.
     */
    public interface OptionSelectListener {
        void onOptionSelected(int position, boolean isSelected);
    }

}
