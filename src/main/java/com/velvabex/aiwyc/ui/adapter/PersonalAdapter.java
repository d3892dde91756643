/*
 * Renders titled sections that can expand to show a PersonalInfo entry's objective, scene,
 * optional collect count, and a link that opens another screen. The row count comes from titles,
 * while expanded rows read infos at the same index, so infos must cover every index that can be
 * expanded. expandedMap holds at most one true entry, because expanding a row clears the map
 * first; opening one section therefore closes the others. In mode 1 every detail panel is hidden
 * and no expand handler is attached.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.manager.bean.PersonalInfo;
import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.activity.mine.BillsActivity;
import com.velvabex.aiwyc.ui.activity.mine.UserInfoActivity;
import com.velvabex.aiwyc.ui.activity.personal.HistoryActivity;

import java.util.HashMap;
import java.util.List;

public class PersonalAdapter extends BaseAdapter {

    String[] titles;
    /**
     * Mode 1 turns expansion off; any other value allows it.
     */
    int mode;
    List<PersonalInfo> infos;
    /**
     * Keyed by row position. A missing key counts as collapsed.
     */
    HashMap<Integer, Boolean> expandedMap = new HashMap<>();

    Context context;

    public PersonalAdapter(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Needs an entry at each title index that can be expanded. Entries are read only while their
     * row is expanded.
     */
    public void setInfos(List<PersonalInfo> infos) {
        this.infos = infos;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_personal, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(titles[position]);

        // Mode 1 only hides the panel; the arrow image and the click listeners are left as they
        // are.
        if (mode == 1) {
            holder.rootLayout.setVisibility(View.GONE);
        } else {
            // The null check is needed because get returns null for rows that were never toggled,
            // and unboxing that null would throw.
            if (expandedMap.get(position) != null && expandedMap.get(position)) {
                holder.rootLayout.setVisibility(View.VISIBLE);

                holder.arrowImg.setImageResource(R.mipmap.icon_arrow_down_gray);

                holder.objectiveText.setText(infos.get(position).objective);
                holder.sceneText.setText(infos.get(position).scene);
                // look decides both what the panel shows and where lookText leads. Rows whose look
                // is peiyin or consume hide the collect count.
                if (infos.get(position).look.equals("peiyin") || infos.get(position).look.equals("consume")) {
                    holder.collectNumText.setVisibility(View.GONE);
                } else {
                    holder.collectNumText.setVisibility(View.VISIBLE);
                    holder.collectNumText.setText(infos.get(position).collectNum);
                }

                // Routing by look: userinfo_phone and userinfo_third open UserInfoActivity, peiyin
                // opens HomeActivity with index 0, consume opens BillsActivity, and history opens
                // HistoryActivity with the entry's key. Any other value does nothing.
                holder.lookText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No task flags are added, so context must be able to start activities on
                        // its own, as an Activity context can.
                        Intent intent = new Intent();
                        if (infos.get(position).look.equals("userinfo_phone") || infos.get(position).look.equals("userinfo_third")) {
                            intent.setClass(context, UserInfoActivity.class);
                            context.startActivity(intent);
                        } else if (infos.get(position).look.equals("peiyin")) {
                            intent.setClass(context, HomeActivity.class);
                            intent.putExtra("index", 0);
                            context.startActivity(intent);
                        } else if (infos.get(position).look.equals("consume")) {
                            intent.setClass(context, BillsActivity.class);
                            context.startActivity(intent);
                        } else if (infos.get(position).look.equals("history")) {
                            intent.setClass(context, HistoryActivity.class);
                            intent.putExtra("key", infos.get(position).key);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.rootLayout.setVisibility(View.GONE);

                holder.arrowImg.setImageResource(R.mipmap.icon_arrow_right_gray);
            }

            // Trace: with row 1 open, tapping row 1 stores false and closes it. Tapping row 3
            // instead clears the map and stores true for row 3, and the redraw then closes row 1
            // and opens row 3.
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandedMap.get(position) != null && expandedMap.get(position)) {
                        expandedMap.put(position, false);
                    } else {
                        expandedMap.clear();
                        expandedMap.put(position, true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * rootLayout is the detail panel whose visibility is toggled, and infoLayout is the header
     * that receives the expand tap.
     */
    static class ViewHolder {
        TextView titleText, objectiveText, sceneText, collectNumText, lookText;
        ImageView arrowImg;
        LinearLayout infoLayout, rootLayout;

        ViewHolder(View itemView) {
            titleText = itemView.findViewById(R.id.m_name_tv);
            arrowImg = itemView.findViewById(R.id.m_arrow_iv);
            infoLayout = itemView.findViewById(R.id.m_info_ll);
            rootLayout = itemView.findViewById(R.id.layout);
            objectiveText = itemView.findViewById(R.id.m_objective_tv);
            sceneText = itemView.findViewById(R.id.m_scene_tv);
            collectNumText = itemView.findViewById(R.id.m_collect_num_tv);
            lookText = itemView.findViewById(R.id.m_look_tv);
        }
    }

}
