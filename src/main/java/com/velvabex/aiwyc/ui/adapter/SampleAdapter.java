/*
 * Lists text samples as expandable rows: the title always shows, and the body shows either in full
 * or cut down by collapsed(), with an up or down arrow marking which. Tapping a row flips its
 * entry in expandedMap and redraws. Tapping the make button passes the sample's text, anchor id
 * and background name to the SampleClickListener, which must be set before any tap. A list given
 * to setItems appears only after the caller calls notifyDataSetChanged.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.manager.bean.TextSamples;
import com.velvabex.baseutils.widget.GradientView;

import java.util.HashMap;
import java.util.List;

public class SampleAdapter extends BaseAdapter {

    /**
     * Maps row position to an expanded flag, where a missing key and false both mean collapsed;
     * setItems does not clear it, so a new list takes on the old expansion states row by row.
     */
    HashMap<Integer,Boolean> expandedMap = new HashMap<>();
    private List<TextSamples.ItemsBean> items;
    Context context;
    SampleClickListener clickListener;

    public SampleAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(SampleClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setItems(List<TextSamples.ItemsBean> items){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SampleAdapter.SampleViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice_sample,null);
            holder = new SampleAdapter.SampleViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (SampleAdapter.SampleViewHolder) convertView.getTag();
        }
        holder.titleText.setText(items.get(position).getTitle());
        // Worked out again on each bind, since a recycled view may have been expanded for another
        // row. Example: a collapsed 30-character text shows its first 20 characters followed by
        // "..." and the down arrow.
        if(expandedMap.get(position) != null && expandedMap.get(position)){
            holder.contentText.setText(items.get(position).getText());
            holder.arrowIcon.setImageResource(R.mipmap.up_arrow);
        }else {
            holder.arrowIcon.setImageResource(R.mipmap.down_arrow);
            holder.contentText.setText(collapsed(items.get(position).getText()));
        }

        holder.makeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onSampleSelected(items.get(position).getText(),items.get(position).getAnchorid(),items.get(position).getBgname());
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates the tapped row's views at once; notifyDataSetChanged then rebinds every
                // row from expandedMap, which gives this row the same result.
                if(expandedMap.get(position) != null && expandedMap.get(position)){
                    expandedMap.put(position,false);
                    holder.arrowIcon.setImageResource(R.mipmap.down_arrow);
                    holder.contentText.setText(collapsed(items.get(position).getText()));
                }else {
                    expandedMap.put(position,true);
                    holder.arrowIcon.setImageResource(R.mipmap.up_arrow);
                    holder.contentText.setText(items.get(position).getText());
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class SampleViewHolder {
        GradientView makeButton;
        ImageView arrowIcon;
        TextView titleText;
        TextView contentText;
        RelativeLayout rootLayout;

        SampleViewHolder(View view) {
            makeButton = view.findViewById(R.id.m_make_tv);
            arrowIcon = view.findViewById(R.id.m_arrow_iv);
            titleText = view.findViewById(R.id.m_title_tv);
            contentText = view.findViewById(R.id.m_content_tv);
            rootLayout = view.findViewById(R.id.m_root_rl);
        }
    }

    /**
     * Receives the chosen item's text, anchor id and background name exactly as the item returns
     * them.
     */
    public interface SampleClickListener{
        void onSampleSelected(String text,String anchorId,String bgName);
    }

    /**
     * A collapsed row shows the first 20 characters; texts of 20 characters or fewer are shown
     * whole.
     */
    private static String collapsed(String text) {
        // The three dots are added only when text is cut, so a 21-character text becomes 20
        // characters plus "...".
        return text.length() > 20 ? text.substring(0,20) + "..." : text;
    }
}
