/*
 * Shows an array of format names as buttons, with the entry at the selected index highlighted. The
 * constructor copies the array into a list that backs the count and items. selected starts at 0,
 * so the first entry is highlighted until setSelected changes it.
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

import java.util.ArrayList;

public class FormatAdapter extends BaseAdapter {

    Context context;
    String[] formats;
    private int selected = 0;
    /**
     * Raw list holding the format strings copied from the constructor's array.
     */
    ArrayList list;
    LayoutInflater inflater = null;

    public FormatAdapter(Context context, String[] formats) {
        this.context = context;
        this.formats = formats;
        list = new ArrayList();
        for (int i = 0; i < formats.length; i++) {
            list.add(formats[i]);
        }
    }

    // 以构造时传入的格式重新填充列表
    public void resetFormats(String[] formats) {
        list.clear();
        for (int i = 0; i < this.formats.length; i++) {
            list.add(this.formats[i]);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards so the highlight moves.
     */
    public void setSelected(int index) {
        selected = index;
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no view holder; the TextView is looked up again on every bind.
        if (null == convertView) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_format, null);
        }
        TextView item = convertView.findViewById(R.id.content_btn);
        // Appending "" turns the raw list element into a String for setText.
        item.setText(list.get(position) + "");
        // Both branches set the background and the text color, so recycled views drop any earlier
        // highlight.
        if (position == selected) {
            item.setBackgroundResource(R.drawable.rect_blue_6);
            item.setTextColor(0xffffffff);
        } else {
            item.setBackgroundResource(R.drawable.rect_gray_6);
            item.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }
        return convertView;
    }
}
