/*
 * List adapter for the permission screen: each row pairs a permission label with its tip at the
 * same position. Both lists are set after construction, before the adapter is attached. Row views
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.velvabex.aiwyc.ui.activity.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvabex.aiwyc.R;

import java.util.List;

public class PermissionAdapter extends BaseAdapter {
    Context context;
    List<String> tips;
    List<String> permissionNames;

    public PermissionAdapter(Context context) {
        this.context = context;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public void setPermissionNames(List<String> permissionNames) {
        this.permissionNames = permissionNames;
    }

    @Override
    public int getCount() {

        // The row count follows tips alone, so a null tips list shows no rows, and permissionNames
        // must have at least as many entries.
        return tips == null ? 0 : tips.size();
    }

    @Override
    public Object getItem(int i) {
        return tips.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            // Inflated without a parent, so the list view decides the row's layout parameters.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_permission, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The label is followed by a fixed suffix; a null label shows as the text "null".
        viewHolder.permissionText.setText(permissionNames.get(i) + "使用说明:");
        viewHolder.tipText.setText(tips.get(i));

        return view;
    }

    static class ViewHolder {
        TextView permissionText;
        TextView tipText;
        ViewHolder(View view) {
            permissionText = view.findViewById(R.id.m_permission_tv);
            tipText = view.findViewById(R.id.m_tip_tv);
        }
    }
}
