/*
 * Lists MenuData entries with an icon and a name, and marks one selected row by showing its
 * select_img. The selection is stored in selectedPosition, which starts at 0, so the first row is
 * marked before any call is made. setSelectedPosition changes the selection and redraws the list.
 * The list is passed in once through the constructor and must not be null, because getCount reads
 * it directly.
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
import com.velvabex.aiwyc.requests.bean.MenuData;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater = null;

    ArrayList<MenuData> menuList;

    private int selectedPosition = 0;

    public MenuAdapter(Context context, ArrayList<MenuData> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    /**
     * Any int is accepted. A value outside 0 to count-1 leaves every row unmarked, for example -1
     * clears the mark.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // View.inflate with a null root attaches nothing to the list; the holder is stored in
            // the tag so recycled rows skip findViewById.
            convertView = View.inflate(context, R.layout.adapter_fmod, null);
            holder.menuImg = convertView.findViewById(R.id.menu_img);
            holder.menuName = convertView.findViewById(R.id.menu_name);
            holder.selectImg = convertView.findViewById(R.id.select_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.menuImg.setImageResource(menuList.get(position).getMenuImgId());
        holder.menuName.setText(menuList.get(position).getMenuName());

        // Visibility is set in both branches so that a recycled view that was marked loses its
        // mark when it shows another row.
        if (selectedPosition == position) {
            holder.selectImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView menuImg;
        TextView menuName;
        ImageView selectImg;
    }

}
