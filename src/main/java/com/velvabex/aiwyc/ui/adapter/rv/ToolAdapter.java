/*
 * Shows TextBean items with the adapter_home_tools layout, each row holding a picture from the
 * item's imgId and its title.
 */
package com.velvabex.aiwyc.ui.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.TextBean;

public class ToolAdapter extends BaseListAdapter<TextBean> {

    public ToolAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull BaseRecyclerAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeToolsViewHolder();
    }

    private final class HomeToolsViewHolder extends ViewHolder {

        private final ImageView picView;
        private final TextView titleView;

        private HomeToolsViewHolder() {
            super(R.layout.adapter_home_tools);
            // The m_pic_iv and m_title_tv views are looked up once and kept for every later bind.
            picView = findViewById(R.id.m_pic_iv);
            titleView = findViewById(R.id.m_title_tv);
        }

        @Override
        public void bind(int position) {
            TextBean item = getItem(position);
            // imgId is passed as a drawable resource id.
            picView.setImageResource(item.imgId);
            titleView.setText(item.title);
        }
    }
}
