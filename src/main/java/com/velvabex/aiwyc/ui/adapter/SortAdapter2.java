/*
 * Displays SortInfo entries as cards and filters them by title with a regular-expression search.
 * setItems keeps a full copy in allItems, while filteredItems is the same list object the caller
 * passed in. filter clears that list and refills it with matches from allItems, so the caller's
 * list changes too. getView reads only filteredItems, cycles through six background drawables by
 * position and looks up an icon for each title.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SortAdapter2 extends BaseAdapter {

    Context context;
    /**
     * Shared with the caller by reference. setItems must run before filter, which clears and
     * refills this list.
     */
    List<SortInfo> filteredItems;
    List<SortInfo> allItems = new ArrayList<>();

    public SortAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Calling this again resets any active filter, because allItems is rebuilt from the new items.
     * It does not notify the adapter.
     */
    public void setItems(List<SortInfo> items) {
        this.filteredItems = items;
        this.allItems.clear();
        this.allItems.addAll(items);
    }

    /**
     * Example: "a.c" compiles as a regex and matches a title containing "abc". "a(" fails to
     * compile and is quoted, so it matches only that literal text. Backslashes are removed first,
     * so "a\d" becomes "ad". An empty string matches every title and restores the full list.
     */
    public void filter(String s) {
        if (!StringUtil.isEmpty(s))s = s.replaceAll("\\\\", "");//过滤特殊字符 \

        filteredItems.clear();
        Pattern pattern;
        try {
            pattern=Pattern.compile(s);
        } catch (PatternSyntaxException e) {
            pattern=Pattern.compile(Pattern.quote(s));
        }
        for(int i=0;i<allItems.size();i++){
            Matcher matcher = pattern.matcher(allItems.get(i).title);
            if(matcher.find()){
                filteredItems.add(allItems.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SortViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_sort_2, null);
            holder = new SortViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SortViewHolder) view.getTag();
        }
        // The filtered position modulo 6 picks the background, so positions 0, 6 and 12 share the
        // first drawable. Colors therefore shift when a filter changes positions.
        if(i % 6 ==0){
            holder.rootView.setBackgroundResource(R.drawable.rect_f7f9ff_10);
        }else if(i % 6 == 1){
            holder.rootView.setBackgroundResource(R.drawable.rect_fff8f7_10);
        }else if(i % 6 == 2){
            holder.rootView.setBackgroundResource(R.drawable.rect_f3faff_10);
        }else if(i % 6 == 3){
            holder.rootView.setBackgroundResource(R.drawable.rect_fff7fb_10);
        }else if(i % 6 == 4){
            holder.rootView.setBackgroundResource(R.drawable.rect_fffcf3_10);
        }else if(i % 6 == 5){
            holder.rootView.setBackgroundResource(R.drawable.rect_f8f6ff_10);
        }

        // A title that is missing from the sort map, or mapped to -1, falls back to a default
        // icon.
        Integer pic = (Integer) Utils.getSortMap().get(filteredItems.get(i).title);
        if(pic==null||pic==-1){
            pic = R.mipmap.icon_create_item_48;
        }
        holder.iconView.setImageResource(pic);
        holder.titleView.setText(filteredItems.get(i).title);
        holder.contentView.setText(filteredItems.get(i).content);
        return view;
    }

    static class SortViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView contentView;
        LinearLayout rootView;

        SortViewHolder(View view) {
            iconView = view.findViewById(R.id.m_pic_iv);
            titleView = view.findViewById(R.id.m_title_tv);
            contentView = view.findViewById(R.id.m_tip_tv);
            rootView = view.findViewById(R.id.m_view_ll);
        }
    }

}
