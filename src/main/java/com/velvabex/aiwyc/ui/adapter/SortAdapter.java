/*
 * Shows categories with an icon, a title and a description, and narrows them by title text.
 * setSorts keeps the given list as the displayed list and copies its contents into allSorts.
 * filter then clears the displayed list and refills it from allSorts, so each filter call changes
 * the list passed to setSorts in place. setSorts must run before filter.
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
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SortAdapter extends BaseAdapter {

    List<SortInfo> filteredList;
    /**
     * A copy taken in setSorts and the only source filter reads, so later edits to the caller's
     * list do not reach it.
     */
    List<SortInfo> allSorts = new ArrayList<>();
    Context context;

    public SortAdapter(Context context) {
        this.context = context;
    }

    public void setSorts(List<SortInfo> sorts){
        this.filteredList = sorts;
        // 全量数据
        allSorts.clear();
        allSorts.addAll(sorts);
    }

    public void filter(String title){
        if(!StringUtil.isEmpty(title)) {
            // Backslashes are removed before matching. Example: an input of a\b becomes ab and
            // matches every title that contains "ab".
            title = title.replaceAll("\\\\","");
        }
        this.filteredList.clear();
        // 按字面文本匹配，避免输入中的正则特殊字符导致异常
        Pattern pattern = Pattern.compile(Pattern.quote(title));
        for (int i = 0; i < allSorts.size(); i++){
            if(pattern.matcher(allSorts.get(i).title).find()){
                filteredList.add(allSorts.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredList == null ? 0 : filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sort,null);
            holder = new SortViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (SortViewHolder) convertView.getTag();
        }

        // A title with no entry in the sort map, or one mapped to -1, gets the default create
        // icon.
        Integer resource = Utils.getSortMap().get(filteredList.get(position).title);
        if(resource == null || resource == -1){
            resource = R.mipmap.create_xmt;
        }
        holder.iconImage.setImageResource(resource);

        holder.titleText.setText(filteredList.get(position).title);
        holder.contentText.setText(filteredList.get(position).content);

        return convertView;
    }

    static class SortViewHolder {
        ImageView iconImage;
        TextView contentText;
        TextView titleText;

        SortViewHolder(View view) {
            iconImage = view.findViewById(R.id.m_pic_iv);
            titleText = view.findViewById(R.id.m_sort_tv);
            contentText = view.findViewById(R.id.m_tip_tv);
        }
    }
}
