/*
 * Shows text samples in a list where each row has a title, a collapsible body and a button that
 * passes the sample's text, id and background name to a SampleClickListener. Expanded rows are
 * remembered per position in expandedStates. Tapping a row flips that entry, updates the row at
 * once and asks the list to redraw, and getView then rebuilds every visible row from the same map.
 * setItems and setSampleClickListener are expected before rows are shown or tapped.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.manager.bean.TextSamples;
import com.velvabex.baseutils.widget.GradientView;

import java.util.HashMap;
import java.util.List;

public class VoiceSamplesAdapter extends BaseAdapter {

    Context                     context;
    private List<TextSamples.ItemsBean>     items;
    /**
     * Keyed by list position, not by item, and a missing key counts as collapsed. setItems does
     * not reset it, so stored flags then apply to whatever sits at each position.
     */
    HashMap<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();
    SampleClickListener         sampleClickListener;

    public interface SampleClickListener {
        void  onSampleClick(String sample, String id, String bgName);
    }

    public VoiceSamplesAdapter(Context context) {
        this.context = context;
    }

    public void setSampleClickListener(SampleClickListener sampleClickListener) {
        this.sampleClickListener = sampleClickListener;
    }

    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_voice_sample, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mTitleTv.setText(items.get(position).getTitle());


        // Both checks are needed: get returns null for a position never tapped, and comparing that
        // null with true would unbox it and throw.
        if (expandedStates.get(position) != null && expandedStates.get(position) == true){
            holder.mContentTv.setText(items.get(position).getText());
            holder.mArrowIv.setImageResource(R.mipmap.up_arrow);
        } else {
            holder.mArrowIv.setImageResource(R.mipmap.down_arrow);
            String text = items.get(position).getText();
            // Collapsed rows show at most 20 characters: a 25-character text becomes its first 20
            // characters plus "...", 23 in all, while a 12-character text is shown whole.
            holder.mContentTv.setText(text.length() > 20 ? text.substring(0, 20) + "..." : text);
        }

        // Listeners are set again on every getView call, so a recycled view always acts on the
        // position it currently shows.
        holder.mMakeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sampleClickListener.onSampleClick(items.get(position).getText(), items.get(position).getAnchorid(), items.get(position).getBgname());
            }
        });

        holder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedStates.get(position) != null && expandedStates.get(position) == true) {
                    expandedStates.put(position, false);

                    holder.mArrowIv.setImageResource(R.mipmap.down_arrow);
                    String text = items.get(position).getText();
                    holder.mContentTv.setText(text.length() > 20 ? text.substring(0, 20) + "..." : text);

                } else {
                    expandedStates.put(position, true);
                    holder.mArrowIv.setImageResource(R.mipmap.up_arrow);
                    holder.mContentTv.setText(items.get(position).getText());
                }
                // The redraw calls getView for the visible rows, which reapplies the state just
                // stored in expandedStates.
                notifyDataSetChanged(); // 告诉ListView重新绘制
            }
        });

        return view;
    }

    static
    class ViewHolder {
        @BindView(R.id.m_make_tv)
        GradientView mMakeTv;
        @BindView(R.id.m_arrow_iv)
        ImageView    mArrowIv;
        @BindView(R.id.m_title_tv)
        TextView     mTitleTv;
        @BindView(R.id.m_content_tv)
        TextView     mContentTv;
        @BindView(R.id.m_root_rl)
        RelativeLayout mRootRl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
