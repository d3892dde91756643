/*
 * Lists VipProducts as selectable cards on top of BaseQuickAdapter, with one card marked by
 * selectedPosition. setSelectedPosition moves the mark and redraws only the new card and the old
 * one. convert compares each bean's position with selectedPosition to set the selected background
 * and the price color, and it shows the hot tag for one product name.
 */
package com.velvabex.aiwyc.ui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.VipProducts;

public class VipCenterRefuelingBagRVAdapter extends BaseQuickAdapter<VipProducts, VipCenterRefuelingBagRVAdapter.ViewHolder> {

    /**
     * Starts at 0, so the first card shows as selected before any call.
     */
    private int selectedPosition = 0;//默认选中的卡片

    public VipCenterRefuelingBagRVAdapter() {
        super(R.layout.item_vip_center_refueling_bag);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range or unchanged positions are ignored and cause no redraw.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (position == selectedPosition) {
            return;
        }
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        // The old index can be past the end if items were removed after it was set. With 3 items
        // and an old index of 4, only the new card is redrawn.
        if (oldSelectedPosition < 0 || oldSelectedPosition >= getItemCount()) {
            return;
        }
        notifyItemChanged(oldSelectedPosition);
    }

    @Override
    protected void convert(@NonNull ViewHolder viewHolder, VipProducts bean) {
        // The position is looked up from the bean rather than passed in. It is the bean's first
        // matching index in the adapter's data, which is what selectedPosition is compared with.
        int position = getItemPosition(bean);
        // 设置数据到视图上
        viewHolder.titleView.setText(bean.getSellquantity() + "积分");

        if (position == selectedPosition) {
            // 更改背景图片
            viewHolder.backgroundView.setSelected(true);
        } else {
            // 更改背景图片
            viewHolder.backgroundView.setSelected(false);
        }

        viewHolder.tipView.setText(bean.getNote());
        // The real price is shown after a yuan sign, so 19.9 becomes ¥19.9.
        String price = String.format("¥%s", bean.getRealprice());
        viewHolder.priceView.setText(price);

        if (position == selectedPosition) {
            // The red price color marks the selected card, the same test as the background above.
            viewHolder.priceView.setTextColor(getContext().getResources().getColor(R.color.red3));
        } else {
            viewHolder.priceView.setTextColor(getContext().getResources().getColor(R.color.title_color));
        }

        // 如果是hot 设置 标签
        if ("oil.senior".equals(bean.getProductname())) {
            viewHolder.hotView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotView.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        final TextView titleView;
        final TextView tipView;
        final TextView priceView;

        ImageView backgroundView;

        ImageView hotView;

        public ViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.title_tv);
            tipView = view.findViewById(R.id.tip_tv);
            priceView = view.findViewById(R.id.price_tv);
            backgroundView = view.findViewById(R.id.bg_iv);
            hotView = view.findViewById(R.id.m_hot_iv);
        }
    }
}
