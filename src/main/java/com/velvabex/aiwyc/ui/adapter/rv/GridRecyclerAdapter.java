/*
 * Shows SortInfo items as grid cells, each with its title and an icon found by looking the title
 * up in Utils.getSortMap.
 */
package com.velvabex.aiwyc.ui.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.utils.Utils;

/**
 * 创作
 */
public class GridRecyclerAdapter extends BaseListAdapter<SortInfo> {

    public GridRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull BaseRecyclerAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same holder type, so viewType is not consulted.
        return new SortViewHolder();
    }

    private final class SortViewHolder extends ViewHolder {

        private final TextView titleView;
        private final ImageView iconView;

        private SortViewHolder() {
            super(R.layout.item_creation);
            titleView = findViewById(R.id.title_tv);
            iconView = findViewById(R.id.head_iv);
        }

        @Override
        public void bind(int position) {
            SortInfo item = getItem(position);

            titleView.setText(item.title);
            // The map is keyed by title. A title with no entry, or one mapped to -1, falls back to
            // R.mipmap.create_xmt.
            Integer resId = Utils.getSortMap().get(item.title);
            if (resId == null || resId == -1){
                resId = R.mipmap.create_xmt;
            }
            // The icon is set as the view's background, not as its image source.
            iconView.setBackgroundResource(resId);
        }
    }
}
