/*
 * Renders an array of label strings as clickable GradientView chips in a RecyclerView. One chip,
 * chosen by selectedPosition, is highlighted. An optional HOT or NEW badge per label comes from a
 * parallel tags array. Callers set the labels, tags, background color and listener before binding.
 * A click only reports the index to the listener, so changing the selection and refreshing the
 * list are left to the caller.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.baseutils.widget.GradientView;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {

    /**
     * labels and tags are read with the same index, so a non-empty tags array must be at least as
     * long as the number of shown labels.
     */
    String[] labels,tags;
    Context context;
    /**
     * Index of the highlighted chip. Changing it does not rebind rows on its own, so the caller
     * must notify the adapter afterwards.
     */
    public int selectedPosition = 0;
    ItemClickListener itemClickListener;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_lable, viewGroup, false));
    }

    /**
     * Zero means no color was set, and unselected chips then use a fixed default color. As a
     * result, the color value zero itself cannot be chosen.
     */
    int bgColor;

    public void setBgColor(int bgColor){
        this.bgColor = bgColor;
    }

    /**
     * Example: the labels {"a", "b", ""} give a count of 2. Only the last slot is checked, so an
     * empty label earlier in the array is still shown.
     */
    @Override
    public int getItemCount() {
        if (labels == null) {
            return 0;
        } else {
            // a trailing empty label is not shown
            if(TextUtils.isEmpty(labels[labels.length-1])){
                return labels.length-1;
            }else{
                return labels.length;
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The click listener captures the position at bind time and passes it to itemClickListener,
     * which must be set before any chip is clicked. The selected chip uses fixed white text on the
     * theme color and ignores bgColor.
     */
    @Override
    public void onBindViewHolder(final LabelViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        if (selectedPosition == i) {
            viewHolder.labelView.setContentColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.labelView.setBgColor(ContextCompat.getColor(context, R.color.theme_color));
        } else {
            viewHolder.labelView.setContentColor(ContextCompat.getColor(context, R.color.title_color));
            if (bgColor==0) {
                viewHolder.labelView.setBgColor(Color.parseColor("#F1F1F1"));
            } else {
                viewHolder.labelView.setBgColor(bgColor);
            }
        }
        viewHolder.labelView.setText(labels[i]);
        viewHolder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemsClick(i);
            }
        });
        // A missing, empty or blank tag sets the badge to INVISIBLE rather than GONE, so the chip
        // keeps the space the badge would take.
        if(tags==null||tags.length==0){
            viewHolder.hotIcon.setVisibility(View.INVISIBLE);
        }else{
            if(StringUtil.isEmpty(tags[i])){
                viewHolder.hotIcon.setVisibility(View.INVISIBLE);
            }else if(tags[i].equals("HOT")){
                viewHolder.hotIcon.setVisibility(View.VISIBLE);
                viewHolder.hotIcon.setImageResource(R.mipmap.icon_label_hot);
            }else if(tags[i].equals("NEW")){
                viewHolder.hotIcon.setVisibility(View.VISIBLE);
                viewHolder.hotIcon.setImageResource(R.mipmap.icon_label_new);
            }
        }
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {

        GradientView labelView;
        ImageView hotIcon;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelView =  itemView.findViewById(R.id.m_lable_tv);
            hotIcon = itemView.findViewById(R.id.m_hot_iv);
        }

    }

}
