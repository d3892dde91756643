/*
 * Lists PersonalInfo records in a BaseAdapter using the adapter_history row layout, showing each
 * record's time and its content after a fixed prefix. setInfos only stores the list reference, so
 * the caller must notify the adapter after changing it. While no list is set, the count is zero.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.manager.bean.PersonalInfo;

import java.util.List;

public class PersonalInfoAdapter extends BaseAdapter {

    Context context;
    
    List<PersonalInfo> infos;

    public PersonalInfoAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(List<PersonalInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistoryViewHolder holder;
        if (view == null) {
            // Inflating with a null parent means the layout parameters on the row's root in XML
            // are not applied. The holder is kept in the view's tag, so recycled rows skip the
            // findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_history,null);
            holder = new HistoryViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        holder.timeView.setText(infos.get(i).time);
        holder.contentView.setText("收集内容："+infos.get(i).content);
        return view;
    }

    static class HistoryViewHolder {
        TextView timeView;
        TextView contentView;

        HistoryViewHolder(View view) {
            timeView = view.findViewById(R.id.m_time_tv);
            contentView = view.findViewById(R.id.m_content_tv);
        }
    }

}
